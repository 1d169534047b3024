/*
 * One Robolectric test walks the profile screen. It seeds history and a like through AppRepository
 * before calling passSplash, so the stats start with those counts. It then checks that the two
 * agreement rows start WebViewActivity with URL and title extras, that the version and about
 * dialogs open and close, that clearing the cache deletes files, and that the history sheet lists
 * and clears entries. This class has no @Before, because seeding has to happen before the splash
 * is passed.
 */
package com.lanmevia.adapp.ui

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.launchApp
import com.lanmevia.adapp.passSplash
import com.lanmevia.adapp.ui.screen.protocol.AgreementLinks
import com.lanmevia.adapp.ui.web.WebViewActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val app = launchApp()
    @get:Rule val rules = app.first
    private val compose = app.second

    @Test
    fun profileStatsDialogsProtocolPagesAndHistorySheet() {
        val read = listOf("p03", "p01").map { AppRepository.poem(it)!! }
        read.forEach { AppRepository.addHistory(it) }
        // Two poems read and the first one liked gives 收藏 1 and 浏览 2, and the rows 1 首 and 2 条.
        AppRepository.toggleLike(read[0])
        compose.passSplash()
        compose.onNodeWithContentDescription("我的").performClick()
        // Both texts must belong to one node, so the label and its number have to sit in the same
        // merged element.
        compose.onNode(hasText("收藏") and hasText("1")).assertExists()
        compose.onNode(hasText("浏览") and hasText("2")).assertExists()
        compose.onNodeWithText("1 首").assertExists()
        compose.onNodeWithText("2 条").assertExists()

        compose.tap("用户协议")
        var started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        assertEquals(AgreementLinks.USER_AGREEMENT, started.getStringExtra("extra_url"))
        assertEquals("用户服务协议", started.getStringExtra("extra_title"))
        compose.tap("隐私政策")
        started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(AgreementLinks.PRIVACY_POLICY, started.getStringExtra("extra_url"))

        compose.tap("版本信息")
        // The match uses substring because the dialog text holds more than the version string.
        compose.onNodeWithText("当前版本 v1.0.0", substring = true).assertExists()
        compose.onNodeWithText("好的").performClick()
        compose.onNodeWithText("当前版本", substring = true).assertDoesNotExist()
        compose.tap("关于我们")
        compose.onNodeWithText("小赏诗词 · v1.0.0", substring = true).assertExists()
        compose.onNodeWithText("好的").performClick()

        val cached = File(compose.activity.cacheDir, "page.tmp").apply { writeText("x") }
        val nested = File(compose.activity.cacheDir, "img").apply { mkdir(); resolve("a.png").writeText("x") }
        compose.tap("清除缓存")
        compose.onNodeWithText("确定清除").performClick()
        assertFalse(cached.exists() || nested.exists())
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast())

        compose.tap("浏览记录")
        // onNodeWithText fails when more than one node matches, so the first of all matching nodes
        // is checked for each title.
        read.forEach { compose.onAllNodesWithText(it.title)[0].assertExists() }
        compose.onNodeWithText("清空").performClick()
        assertEquals("浏览记录已清空", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("暂无浏览记录").assertExists()
        // Clearing the sheet must also empty the repository's history, not just the list on
        // screen.
        assertTrue(AppRepository.history.value.isEmpty())
    }
}
