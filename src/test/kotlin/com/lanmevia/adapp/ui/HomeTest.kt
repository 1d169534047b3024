package com.lanmevia.adapp.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.launchApp
import com.lanmevia.adapp.passSplash
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The 今日 tab and the pages it opens: poem, mood list with dynasty chips, collection, fun entries. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = launchApp()
    @get:Rule val rules = app.first
    private val compose = app.second

    @Before fun toMain() = compose.passSplash()

    @Test
    fun todaysPoemShortPoemsAndFunEntries() {
        val today = AppRepository.todayPoem()
        compose.onNodeWithText(today.title).performClick()
        compose.onNodeWithContentDescription("写札记").assertExists()
        assertEquals(today.id, AppRepository.history.value.first().id)
        compose.back()

        val short = AppRepository.shortPoems().first()
        compose.scrollTo("${short.author}《${short.title}》")
        compose.onNodeWithText("${short.author}《${short.title}》").performClick()
        assertEquals(short.id, AppRepository.history.value.first().id)
        compose.back()

        compose.scrollTo("小玩法")
        for (entry in listOf("飞花令", "诗词接龙", "雅集打卡", "节气笺")) {
            compose.scrollTo(entry)
            compose.onNodeWithText(entry).performClick()
            compose.onNodeWithContentDescription("返回").assertExists()
            compose.onAllNodesWithText(entry)[0].assertExists()
            compose.back()
        }
    }

    @Test
    fun moodOpensItsListAndDynastyChipsFilter() {
        val mood = AppRepository.moodById("lv")!!
        val poems = AppRepository.moodPoems(mood)
        compose.scrollTo(mood.name)
        compose.onNodeWithText(mood.name).performClick()
        compose.onNodeWithText("心境 · ${mood.line}").assertExists()
        compose.onNodeWithText(poems.first().title).assertExists()
        val yuan = poems.single { it.dynasty == "元" }
        compose.onNodeWithText("元").performClick()
        compose.onNodeWithText(yuan.title).assertExists()
        compose.onNodeWithText(poems.first().title).assertDoesNotExist()
        compose.onNodeWithText("全部").performClick()
        compose.onNodeWithText(poems.first().title).assertExists()
        compose.back()

        val col = AppRepository.collections.first { it.id == "c_song" }
        compose.scrollTo(col.title)
        compose.onNodeWithText(col.title).performClick()
        compose.onNodeWithText("专题 · ${col.poemIds.size} 首").assertExists()
        val first = AppRepository.poemsOf(col).first()
        compose.onNodeWithText(first.title).performClick()
        println("DBG " + compose.onRoot().printToString())
        compose.onNodeWithContentDescription("写札记").assertExists()
    }

    @Test
    fun pullToRefreshReloadsWithToast() {
        val before = AppRepository.dataVersion.value
        compose.onNode(vertical).performTouchInput { swipeDown() }
        compose.mainClock.advanceTimeBy(1000)
        compose.waitForIdle()
        assertEquals(before + 1, AppRepository.dataVersion.value)
        assertEquals("已为你换一页诗", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText(AppRepository.todayPoem().title).assertExists()
    }
}

/** The page's vertical list; Home also holds horizontal rows. */
private val vertical = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

private fun AndroidComposeTestRule<*, *>.scrollTo(text: String) {
    onNode(vertical).performScrollToNode(hasText(text))
}

private fun AndroidComposeTestRule<*, *>.back() {
    onNodeWithContentDescription("返回").performClick()
}
