package com.lanmevia.adapp.data

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric for Android's org.json.
@RunWith(RobolectricTestRunner::class)
class DataModelTest {

    @Test
    fun poemSurvivesItsJsonRoundTrip() {
        // Every field set, so a key renamed on one side only shows up as a difference.
        val poem = Poem("p9", "题", "某", "宋", "词", "闲适", listOf("一句，", "二句。"), "注", "译", "赏", listOf("月", "秋"), true)
        assertEquals(poem, Poem.fromJson(JSONObject(poem.toJson().toString())))
    }

    @Test
    fun maskPhoneMasksElevenDigitsOnly() {
        assertEquals("138****5678", LoginState.maskPhone("138-1234-5678"))
        assertEquals("1381234", LoginState.maskPhone("1381234"))
    }
}
