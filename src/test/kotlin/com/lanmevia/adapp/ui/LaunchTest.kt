/*
 * Starts as a first, unagreed launch. It checks the splash's version and quote source, that
 * agreeing stores the flag and moves on to onboarding, and that refusing finishes the activity.
 */
package com.lanmevia.adapp.ui

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.launchApp
import com.lanmevia.adapp.passSplash
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app = launchApp(agreed = false, firstOpen = true)
    @get:Rule val rules = app.first
    private val compose = app.second

    @Test
    fun splashThenProtocolDialogAgreeGoesOn() {
        // The splash is still showing here, before passSplash.
        compose.onNodeWithText("v1.0.0").assertExists()
        compose.onNodeWithText(AppRepository.quoteOfDay().source).assertExists()
        compose.passSplash()
        compose.onNodeWithText("同意并继续").performClick()
        // Agreeing is stored in prefs, not only in the screen.
        assertTrue(AppRepository.prefs.isAgreeProtocol)
        // First open, so onboarding's skip button comes next.
        compose.onNodeWithText("跳过").assertExists()
    }

    @Test
    fun refusingTheProtocolClosesTheApp() {
        compose.passSplash()
        compose.onNodeWithText("不同意").performClick()
        // Refusing closes the activity instead of moving on.
        assertTrue(compose.activity.isFinishing)
    }
}
