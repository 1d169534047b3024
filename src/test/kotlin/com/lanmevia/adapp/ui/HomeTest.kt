/*
 * Runs the 今日 tab. It opens today's poem and a short poem, visits each fun entry, filters a mood
 * list by dynasty, opens a collection, and pulls to refresh. It also holds the helpers that other
 * UI tests share. tap scrolls a text clear of the tab bar before clicking, opened checks that the
 * poem page is open and recorded first in history, and back presses the 返回 button.
 */
package com.lanmevia.adapp.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.data.Poem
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

    /**
     * Each test starts on the main screen.
     */
    @Before fun toMain() = compose.passSplash()

    @Test
    fun todaysPoemShortPoemsAndFunEntries() {
        val today = AppRepository.todayPoem()
        compose.tap(today.title)
        compose.opened(today)
        compose.back()
        // A short poem other than today's, so the text tapped and the poem checked cannot be
        // today's.
        val short = AppRepository.shortPoems().first { it.id != today.id }
        compose.tap("${short.author}《${short.title}》")
        compose.opened(short)
        compose.back()
        for (entry in listOf("飞花令", "诗词接龙", "雅集打卡", "节气笺")) {
            compose.tap(entry)
            compose.onNodeWithContentDescription("返回").assertExists()
            // The title may appear more than once, so the first match is enough.
            compose.onAllNodesWithText(entry)[0].assertExists()
            compose.back()
        }
    }

    @Test
    fun moodListWithDynastyChipsAndCollection() {
        val mood = AppRepository.moodById("lv")!!
        val poems = AppRepository.moodPoems(mood)
        // single() requires exactly one 元 poem in this mood, which the chip test relies on.
        val yuan = poems.single { it.dynasty == "元" }
        compose.tap(mood.name)
        compose.onNodeWithText("心境 · ${mood.line}").assertExists()
        compose.onNodeWithText(poems.first().title).assertExists()
        compose.onNodeWithText("元").performClick()
        compose.onNodeWithText(yuan.title).assertExists()
        // With the 元 chip on, poems of other dynasties leave the list.
        compose.onNodeWithText(poems.first().title).assertDoesNotExist()
        compose.onNodeWithText("全部").performClick()
        compose.onNodeWithText(poems.first().title).assertExists()
        compose.back()

        val col = AppRepository.collections.first { it.id == "c_song" }
        compose.tap(col.title)
        compose.onNodeWithText("专题 · ${col.poemIds.size} 首").assertExists()
        val first = AppRepository.poemsOf(col).first()
        compose.onNodeWithText(first.title).performClick()
        compose.opened(first)
    }

    @Test
    fun pullToRefreshReloadsWithToast() {
        val before = AppRepository.dataVersion.value
        compose.onNode(vertical).performTouchInput { swipeDown() }
        // The refresh finishes on the test clock, so it is advanced before the checks.
        compose.mainClock.advanceTimeBy(1000)
        compose.waitForIdle()
        // One refresh raises dataVersion by exactly one.
        assertEquals(before + 1, AppRepository.dataVersion.value)
        assertEquals("已为你换一页诗", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText(AppRepository.todayPoem().title).assertExists()
    }
}

/** The page's vertical list; Home and Explore also hold horizontal rows. */
internal val vertical = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

/** Scrolls the text into view, clear of the floating tab bar that covers the list's last 82dp, and taps it. */
internal fun AndroidComposeTestRule<*, *>.tap(text: String) {
    // First bring the text on screen at all.
    onNode(vertical).performScrollToNode(hasText(text))
    // 100dp above the list's bottom, converted to pixels. At density 2, a list ending at 2000px
    // gives 1800.
    val covered = onNode(vertical).fetchSemanticsNode().boundsInRoot.bottom - 100 * density.density
    // How far the text reaches below that line. A bottom at 1850 gives 50.
    val under = onNodeWithText(text).fetchSemanticsNode().boundsInRoot.bottom - covered
    // Only a positive overlap scrolls, by exactly that many pixels.
    if (under > 0) onNode(vertical).performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, under) }
    onNodeWithText(text).performClick()
}

/** The poem page is open: it records the poem as read. */
internal fun AndroidComposeTestRule<*, *>.opened(poem: Poem) {
    // Any match of the title shows that the page is there.
    onAllNodesWithText(poem.title)[0].assertExists()
    // runOnIdle waits for the page's history write; the newest entry comes first.
    runOnIdle { assertEquals(poem.id, AppRepository.history.value.first().id) }
}

internal fun AndroidComposeTestRule<*, *>.back() {
    // Every pushed page here offers a 返回 content description.
    onNodeWithContentDescription("返回").performClick()
}
