/*
 * Robolectric tests drive the Compose UI past the splash screen and then use clicks, typing and
 * scrolling to check a poem's like, note, related poem and history, the search screen, and the
 * favorites and notes lists under the 我的 tab. Each step is checked on screen and, where it changes
 * data, against AppRepository, whose search and related results also supply the text the tests
 * expect. The openBySearch helper reaches a poem's detail page through the home search entry.
 */
package com.lanmevia.adapp.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.launchApp
import com.lanmevia.adapp.passSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Poem detail, search, favorites and notes, each reached from MainActivity as a reader would. */
@RunWith(RobolectricTestRunner::class)
class PoemTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own launch.
     */
    private val app = launchApp()
    /**
     * The pair's first element is what JUnit applies as the rule; the second is the compose test
     * rule that the tests and openBySearch drive.
     */
    @get:Rule val rules = app.first
    private val compose = app.second

    /**
     * Runs before each test in this class, so every test starts past the splash screen.
     */
    @Before fun toMain() = compose.passSplash()

    @Test
    fun poemDetailLikeNoteHistoryAndRelated() {
        val poem = AppRepository.poem("p14")!!
        // single() throws unless the repository gives exactly one related poem, so the test
        // depends on p14 having one.
        val related = AppRepository.related(poem).single()
        compose.openBySearch(poem.title)
        // Scrolls the scrollable container until the like button is in view, so the click reaches
        // it.
        compose.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("收藏"))
        compose.onNodeWithContentDescription("收藏").performClick()
        compose.onNodeWithContentDescription("取消收藏").assertExists()
        assertTrue(AppRepository.isLiked(poem.id))
        compose.onNodeWithContentDescription("写札记").performClick()
        compose.onNodeWithText("写下札记").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("  空山雨后  ")
        compose.onNodeWithText("保存").performClick()
        // ShadowToast records toasts under Robolectric, so the save message can be read without a
        // real display.
        assertEquals("札记已保存", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("我的札记").assertExists()
        // Read back from the files: like and note are on the page again after the reload.
        compose.runOnIdle { AppRepository.reload() }
        // Opens the related poem and then goes back to the first poem by tapping its title.
        compose.tap(related.title)
        compose.onNodeWithText(related.firstLine).assertExists()
        compose.tap(poem.title)
        compose.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("取消收藏"))
        compose.onNodeWithText("空山雨后").assertExists()
        // The poem was opened twice and the related poem once, yet history holds two ids, so the
        // second visit adds no duplicate entry.
        assertEquals(listOf(poem.id, related.id), AppRepository.history.value.map { it.id })
    }

    @Test
    fun searchResultsHistoryAndBlankInput() {
        compose.onNodeWithText("搜标题、诗人、诗句").performClick()
        val field = compose.onNode(hasSetTextAction())
        // Pressing 搜索 with an empty field, then submitting spaces through the IME action, must
        // show no result count and record no history.
        compose.onNodeWithText("搜索").performClick()
        field.performTextInput("   ")
        field.performImeAction()
        compose.onNodeWithText("条结果", substring = true).assertDoesNotExist()
        assertTrue(AppRepository.prefs.getSearchHistory().isEmpty())

        field.performTextClearance()
        field.performTextInput(" 明月 ")
        compose.onNodeWithText("搜索").performClick()
        // The query typed as " 明月 " is shown trimmed in the header and stored trimmed in history.
        compose.onNodeWithText("「明月」").assertExists()
        // The expected count comes from AppRepository.search, so for n matches the screen must
        // show "n 条结果".
        compose.onNodeWithText("${AppRepository.search("明月").size} 条结果").assertExists()
        compose.onNodeWithText(AppRepository.search("明月").first().firstLine).assertExists()
        assertEquals(listOf("明月"), AppRepository.prefs.getSearchHistory())

        // Clicking the node described as 清空 brings back the 最近搜索 section; the text button 清空 then
        // clears history and removes that section.
        compose.onNodeWithContentDescription("清空").performClick()
        compose.onNodeWithText("最近搜索").assertExists()
        compose.onNodeWithText("清空").performClick()
        compose.onNodeWithText("最近搜索").assertDoesNotExist()
        assertTrue(AppRepository.prefs.getSearchHistory().isEmpty())
    }

    @Test
    fun favoritesAndNotesTabs() {
        val liked = AppRepository.poem("p02")!!
        val noted = AppRepository.poem("p05")!!
        // Data is seeded directly through the repository; 共 1 首 then holds only if the test starts
        // with no other likes.
        AppRepository.toggleLike(liked)
        AppRepository.saveNote(noted, "边关月色")
        compose.onNodeWithContentDescription("我的").performClick()
        compose.onNodeWithText("我的收藏").performClick()
        compose.onNodeWithText("共 1 首").assertExists()
        compose.onNodeWithText(liked.firstLine).assertExists()
        compose.onNodeWithText("札记").performClick()
        compose.onNodeWithText("我的札记").assertExists()
        // On the notes tab the liked poem's line is gone and the note text is shown; clicking the
        // note opens the noted poem.
        compose.onNodeWithText(liked.firstLine).assertDoesNotExist()
        compose.onNodeWithText("边关月色").performClick()
        compose.onNodeWithText(noted.firstLine).assertExists()
    }
}

/** Home's search entry → search the title → the one result's row. */
private fun AndroidComposeTestRule<*, *>.openBySearch(title: String) {
    onNodeWithText("搜标题、诗人、诗句").performClick()
    onNode(hasSetTextAction()).performTextInput(title)
    onNodeWithText("搜索").performClick()
    // single() throws unless the search returns exactly one poem; the result row is found and
    // clicked by its first line.
    onNodeWithText(AppRepository.search(title).single().firstLine).performClick()
}
