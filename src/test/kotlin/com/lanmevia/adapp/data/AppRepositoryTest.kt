/*
 * Exercises the AppRepository singleton under Robolectric: search, the day's poem, the current
 * solar term, feihua lines, recommendations, history, quiz records, check-in streaks, notes and
 * account deletion. @Before calls freshRepository() so each test starts from a rebound repository.
 * Tests that write its files call freshRepository() again to read them back as a new start would.
 * The solar-term test swaps the private term list through reflection and puts the saved entries
 * back in finally, so later tests see the real data.
 */
package com.lanmevia.adapp.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lanmevia.adapp.freshRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    /**
     * The object itself, not a copy: every call in a test changes the same shared state, which
     * only freshRepository() resets.
     */
    private val repo = AppRepository
    /**
     * A getter, so each read sees the poems of the current binding rather than those at
     * construction.
     */
    private val poems get() = repo.poems
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun bind() = freshRepository()

    @Test
    fun searchTrimsAndBlankMatchesNothing() {
        assertEquals(emptyList<Poem>(), repo.search("  "))
        assertEquals(poems.filter { it.author == "李白" }, repo.search(" 李白 "))
    }

    @Test
    fun poemOfTheDayWrapsBothWays() {
        val doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        assertEquals(repo.todayPoem(), repo.poemAtOffset(0))
        // An offset of exactly poems.size lands on the same poem as offset 0, so the index wraps
        // by the list size.
        assertEquals(repo.todayPoem(), repo.poemAtOffset(poems.size))
        // Day -1 of the year: a negative index would crash, it wraps to the last poem.
        assertEquals(poems.last(), repo.poemAtOffset(-doy - 1))
    }

    @Test
    fun beforeEveryTermTheEarliestIsCurrent() {
        // The date can't be set, so the terms are placed around today (day + 2 may pass the month's
        // end; terms compare as month * 100 + day).
        @Suppress("UNCHECKED_CAST")
        val terms = AppRepository::class.java.getDeclaredField("_solarTerms").apply { isAccessible = true }.get(null) as MutableList<SolarTerm>
        // A copy taken before clearing, restored in finally even when an assertion fails.
        val saved = terms.toList()
        val now = Calendar.getInstance()
        val m = now.get(Calendar.MONTH) + 1
        val d = now.get(Calendar.DAY_OF_MONTH)
        try {
            terms.clear()
            // Both date forms, "m.d" and "m月d日", are given. On the 10th of month 3 they compare as
            // 312 and 311; neither is reached yet, and the earliest, "先", must win.
            terms += listOf(SolarTerm("后", "$m.${d + 2}", "", ""), SolarTerm("先", "${m}月${d + 1}日", "", ""))
            assertEquals("先", repo.currentSolarTerm().name)
            // 310 is on or before today, so this term becomes current over both later ones.
            terms += SolarTerm("今", "$m.$d", "", "")
            assertEquals("今", repo.currentSolarTerm().name)
        } finally {
            terms.clear()
            terms += saved
        }
    }

    @Test
    fun feihuaTakesTheFirstMatchingLineOfEachPoemUpToTheLimit() {
        val hits = repo.feihuaLines("月")
        // One hit per poem, in the poems' own order. Poems without the character are absent.
        assertEquals(poems.filter { p -> p.lines.any { "月" in it } }, hits.map { it.poem })
        hits.forEach { assertEquals(it.poem.lines.first { l -> "月" in l }, it.line) }
        // The limit cuts the same list rather than choosing other hits.
        assertEquals(hits.take(2), repo.feihuaLines("月", 2))
    }

    @Test
    fun recommendationsLeaveOutSeenPoems() {
        // Seen poems share the taste they build, so they would rank first if let through.
        val seen = poems.take(4)
        seen.take(3).forEach(repo::addHistory)
        repo.toggleLike(seen[3])
        val picks = repo.recommendForYou()
        // Six picks, even with four poems excluded.
        assertEquals(6, picks.size)
        assertTrue(picks.none { it in seen })
    }

    @Test
    fun historyMovesRevisitsToTheFrontAndKeepsFifty() {
        // 51 copies of one poem with ids h0 to h50, so only the ids differ.
        val many = (0..50).map { poems[0].copy(id = "h$it") }
        many.forEach(repo::addHistory)
        // A revisit moves h5 to the front instead of adding a second entry. The 51 distinct
        // entries are cut to 50, dropping h0.
        repo.addHistory(many[5])
        val ids = repo.history.value.map { it.id }
        assertEquals(50, ids.size)
        assertEquals(listOf("h5", "h50", "h49"), ids.take(3))
        assertFalse("h0" in ids)
    }

    @Test
    fun quizKeepsTheThirtyNewestAndTheirBestScore() {
        // This first record is 10 of 10. Thirty-one saves follow in all, so the cap of 30 drops
        // it.
        repo.saveQuizRecord(10, 10, 60)
        repeat(29) { repo.saveQuizRecord(3, 10, 60) }
        repo.saveQuizRecord(7, 10, 60)
        assertEquals(30, repo.quizRecords.value.size)
        assertEquals(7, repo.quizRecords.value.first().correct)
        // The 100 fell off with the oldest record.
        assertEquals(70, repo.bestQuizScore())
    }

    @Test
    fun streakCountsFromYesterdayWhileTodayIsUnchecked() {
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        fun daysAgo(n: Int) = fmt.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -n) }.time)
        // The file is written directly and then reloaded. Days 1 and 2 ago join, but day 4 ago is
        // cut off by the gap at day 3: a streak of 2 while today is unchecked.
        File(app.filesDir, "checkin.json").writeText(JSONArray(listOf(daysAgo(1), daysAgo(2), daysAgo(4))).toString())
        freshRepository()
        assertEquals(2, repo.streakDays())
        repo.toggleCheckinToday()
        // Checking in today adds to the run from yesterday: 3.
        assertEquals(3, repo.streakDays())
    }

    @Test
    fun blankNoteRemovesTheNote() {
        val p = poems[0]
        // The note is stored trimmed.
        repo.saveNote(p, "  夜读  ")
        assertEquals("夜读", repo.noteOf(p.id)?.note)
        repo.saveNote(p, "   ")
        assertNull(repo.noteOf(p.id))
    }

    @Test
    fun deleteAccountClearsEveryRecordAndFile() {
        val p = poems[0]
        repo.login("13812345678")
        repo.addHistory(p)
        repo.toggleLike(p)
        repo.saveNote(p, "记")
        repo.toggleCheckinToday()
        repo.saveQuizRecord(5, 10, 30)
        // A nested directory with a file checks that the cache is emptied in depth.
        File(app.cacheDir, "tmp").writeText("x")
        File(app.cacheDir, "img").apply { mkdir(); resolve("a.png").writeText("x") }
        repo.deleteAccount()
        // In filesDir only the .json files must be gone, while the cache must be empty entirely.
        assertEquals(emptyList<String>(), app.filesDir.list()!!.filter { it.endsWith(".json") } + app.cacheDir.list()!!)
        freshRepository() // as the next start reads them
        assertFalse(repo.login.value.isLogin)
        assertTrue(repo.history.value.isEmpty() && repo.likes.value.isEmpty() && repo.notes.value.isEmpty())
        assertTrue(repo.checkinDays.value.isEmpty() && repo.quizRecords.value.isEmpty())
    }
}
