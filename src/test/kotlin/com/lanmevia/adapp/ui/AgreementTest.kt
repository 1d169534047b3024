/*
 * Follows the privacy-policy link from the first-launch protocol dialog into WebViewActivity. It
 * checks the intent's extras, then builds that activity from the same intent with Robolectric to
 * check its title bar and loaded URL, and that its back button finishes it. Finally it checks that
 * the dialog below is still showing.
 */
package com.lanmevia.adapp.ui

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanmevia.adapp.R
import com.lanmevia.adapp.launchApp
import com.lanmevia.adapp.passSplash
import com.lanmevia.adapp.ui.screen.protocol.AgreementLinks
import com.lanmevia.adapp.ui.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgreementTest {
    /**
     * Not agreed and first open, so the protocol dialog appears once the splash has passed.
     */
    private val app = launchApp(agreed = false, firstOpen = true)
    @get:Rule val rules = app.first
    private val compose = app.second

    @Test
    fun privacyPolicyFromTheFirstLaunchDialog() {
        compose.passSplash()
        compose.onNodeWithText("《隐私政策》").performClick()
        // Robolectric records the started intent instead of launching it, so the test reads it
        // here.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        assertEquals(AgreementLinks.PRIVACY_POLICY, intent.getStringExtra("extra_url"))
        assertEquals("隐私政策", intent.getStringExtra("extra_title"))

        // The page as the system would start it from that intent, with the manifest's theme.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // No action bar under the manifest's theme: the title comes from the page's own tv_title
        // view.
        assertNull(page.actionBar)
        assertEquals("隐私政策", page.requireViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(AgreementLinks.PRIVACY_POLICY, shadowOf(page.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        page.requireViewById<View>(R.id.btn_back).performClick()
        // The back button finishes the page rather than navigating inside it.
        assertTrue(page.isFinishing)
        // The dialog is still waiting underneath.
        compose.onNodeWithText("同意并继续").assertExists()
    }
}
