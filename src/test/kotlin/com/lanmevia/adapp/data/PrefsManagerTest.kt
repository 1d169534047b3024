/*
 * Checks PrefsManager on Robolectric's application context: the search history ignores blanks,
 * trims, moves repeats to the front and keeps ten, and a saved login keeps only the masked phone.
 */
package com.lanmevia.adapp.data

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsManagerTest {
    private val prefs by lazy { PrefsManager(ApplicationProvider.getApplicationContext()) }

    @Test
    fun searchHistoryIsTrimmedMovedToFrontAndCappedAtTen() {
        // Blank input is ignored and does not take a slot.
        prefs.addSearchHistory("   ")
        (1..11).forEach { prefs.addSearchHistory(" 词$it ") }
        // 词1 has already fallen off with the eleventh entry. 词5 moves from the middle to the
        // front, so the list stays at ten.
        prefs.addSearchHistory("词5")
        assertEquals(listOf("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), prefs.getSearchHistory())
    }

    @Test
    fun loginKeepsOnlyTheMaskedPhone() {
        prefs.saveLogin("13812345678")
        // The expected state carries prefs.loginTime, so only the flag and the masked number are
        // under test.
        assertEquals(LoginState(true, "138****5678", prefs.loginTime), prefs.loginState())
    }
}
