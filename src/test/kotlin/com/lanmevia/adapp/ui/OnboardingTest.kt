/*
 * Checks the three-page guide shown on first open. The button only says to swipe until the last
 * page, and 开始小赏 clears the first-open flag and reaches main with the guide gone from the back
 * stack. Skip reaches main in the same way.
 */
package com.lanmevia.adapp.ui

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.launchApp
import com.lanmevia.adapp.passSplash
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * First open with the default agreement, so the guide follows the splash directly.
     */
    private val app = launchApp(firstOpen = true)
    @get:Rule val rules = app.first
    private val compose = app.second

    @Test
    fun threePagesThenStartGoesToMainOnce() {
        compose.passSplash()
        compose.onNodeWithText("01 / 03").assertExists()
        // Before the last page the button only says to swipe.
        compose.onNodeWithText("滑动继续").performClick()
        // The tap left the page unchanged.
        compose.onNodeWithText("01 / 03").assertExists()
        // Two swipes on the pager move it from page 1 to page 3.
        repeat(2) { compose.onNode(hasScrollAction()).performTouchInput { swipeLeft() } }
        compose.onNodeWithText("03 / 03").assertExists()
        compose.onNodeWithText("开始小赏").performClick()
        compose.onNodeWithText("小赏一阕，自有山河").assertExists()
        // Starting clears the flag, so the guide will not come back.
        assertFalse(AppRepository.prefs.isFirstOpen)
        // The guide is gone from the back stack: Back from main leaves the app.
        compose.runOnIdle { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // Back from main finishes the activity instead of returning to the guide.
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun skipGoesToMain() {
        compose.passSplash()
        compose.onNodeWithText("跳过").performClick()
        compose.onNodeWithText("小赏一阕，自有山河").assertExists()
        assertFalse(AppRepository.prefs.isFirstOpen)
    }
}
