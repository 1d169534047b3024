/*
 * Covers the 拾趣 tab and its four pages. The feihua page highlights the chosen character, and a
 * quiz round scores, saves and restarts. Check-in and undo update the streak and total and are
 * written to file, the current solar term is marked and opens its poem, and the tab shows the best
 * score and clears records. Check-in dates use the same yyyy-MM-dd form as the file. scrollTo and
 * stats are the local helpers.
 */
package com.lanmevia.adapp.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.launchApp
import com.lanmevia.adapp.passSplash
import com.lanmevia.adapp.ui.theme.XsCinnabar
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The 拾趣 tab and the four pages its entries open. */
@RunWith(RobolectricTestRunner::class)
class PlayTest {
    private val app = launchApp()
    @get:Rule val rules = app.first
    private val compose = app.second

    /**
     * Every test here starts from the 拾趣 tab.
     */
    private fun toPlay() {
        compose.passSplash()
        compose.onNodeWithContentDescription("拾趣").performClick()
    }

    @Test
    fun feihualingHighlightsTheChosenCharacter() {
        toPlay()
        compose.onNodeWithText("去应令 →").performClick()
        // The second character, not the preselected first, so the tap changes the list.
        val char = AppRepository.feihuaChars()[1]
        val hit = AppRepository.feihuaLines(char).first()
        compose.onNodeWithText(char).performClick()
        compose.onNodeWithText("含「$char」的诗句").assertExists()
        compose.onNodeWithText("已寻得 ${AppRepository.feihuaLines(char).size} 句").assertExists()
        compose.scrollTo(hit.line)
        // Takes the AnnotatedString from the node's Text semantics to read its span styles.
        val line = compose.onNodeWithText(hit.line).fetchSemanticsNode().config[SemanticsProperties.Text].first { it.text == hit.line }
        // A cinnabar span must cover exactly the chosen character within the line.
        assertTrue(line.spanStyles.any { it.item.color == XsCinnabar && hit.line.substring(it.start, it.end) == char })
        compose.onNodeWithText(hit.line).performClick()
        // 写札记 appears only on the poem page.
        compose.onNodeWithContentDescription("写札记").assertExists()
        compose.onAllNodesWithText(hit.poem.title)[0].assertExists()
    }

    @Test
    fun quizRoundScoresSavesAndPlaysAgain() {
        toPlay()
        compose.onNodeWithText("诗词接龙").performClick()
        repeat(10) { i ->
            compose.onNodeWithText("第 ${i + 1} / 10 题").assertExists()
            // Question order isn't fixed, so the current question is found by whichever stem is on
            // screen.
            val q = AppRepository.quiz.first { compose.onAllNodesWithText(it.stem).fetchSemanticsNodes().isNotEmpty() }
            // Even questions right, odd ones wrong: five of ten.
            val pick = if (i % 2 == 0) q.answer else (q.answer + 1) % q.options.size
            compose.onNodeWithText(q.options[pick]).performScrollTo().performClick()
            // The answer is shown as a letter: an index of 2 gives 'C'.
            compose.onNodeWithText(if (i % 2 == 0) "答对了" else "答案：${'A' + q.answer}").assertExists()
            compose.onNodeWithText(q.explain).assertExists()
            // The last question's button reads 查看成绩 instead.
            compose.onNodeWithText(if (i == 9) "查看成绩" else "下一题").performScrollTo().performClick()
        }
        compose.onNodeWithText("答对 5 / 10 题").assertExists()
        // Five of ten right scores 50.
        assertEquals("本轮完成，50 分", ShadowToast.getTextOfLatestToast())
        val record = AppRepository.quizRecords.value.single()
        assertEquals(5 to 10, record.correct to record.total)
        compose.onNodeWithText("再来一轮").performScrollTo().performClick()
        compose.onNodeWithText("第 1 / 10 题").assertExists()
    }

    @Test
    fun checkInAndUndoKeepStreakAndTotal() {
        // Yesterday and three days ago are on file: a streak of 1, a total of 2.
        val files = ApplicationProvider.getApplicationContext<android.content.Context>().filesDir
        // Yesterday and three days ago, with day -2 missing, so the streak stops at yesterday.
        File(files, "checkin.json").writeText(JSONArray(listOf(day(-1), day(-3))).toString())
        // reload on the UI thread reads the new file before the tab shows it.
        compose.runOnIdle { AppRepository.reload() }
        toPlay()
        compose.onNodeWithText("雅集打卡").performClick()
        compose.onNodeWithText("今日未签到").assertExists()
        compose.stats("1 天", "2 天")
        compose.onNodeWithText("今日签到").performClick()
        assertEquals("签到成功，已连续 2 天", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("今日已签到").assertExists()
        compose.stats("2 天", "3 天")
        // Reloading from disk shows that the check-in was written to file, not only held in
        // memory.
        compose.runOnIdle { AppRepository.reload() }
        assertEquals(setOf(day(0), day(-1), day(-3)), AppRepository.checkinDays.value)
        compose.onNodeWithText("撤销今日签到").performClick()
        assertEquals("已撤销今日签到", ShadowToast.getTextOfLatestToast())
        // Undoing returns both numbers to what they were before.
        compose.stats("1 天", "2 天")
        compose.runOnIdle { AppRepository.reload() }
        assertEquals(setOf(day(-1), day(-3)), AppRepository.checkinDays.value)
    }

    @Test
    fun solarTermMarkedAndItsPoemOpens() {
        // The expected term and poem come from the repository before the screen opens.
        val term = AppRepository.currentSolarTerm()
        val poem = AppRepository.solarTermPoem(term)
        toPlay()
        compose.onNodeWithText("节气笺").performClick()
        compose.scrollTo("当令")
        compose.onNode(hasText("当令") and hasText(term.name)).assertExists()
        // Only one term is marked 当令.
        compose.onAllNodesWithText("当令").assertCountEquals(1)
        // Back to the top, where the poem link sits.
        compose.onNode(hasScrollAction()).performScrollToIndex(0)
        // A term with no poem shows no link, so the test ends there.
        if (poem == null) {
            compose.onNodeWithText("读《", substring = true).assertDoesNotExist()
            return
        }
        compose.onNodeWithText("读《${poem.title}》 ›").performClick()
        compose.onNodeWithText(poem.firstLine).assertExists()
    }

    @Test
    fun playTabEntriesStatsAndClearedRecords() {
        // 7 of 10 gives the 70 seen below. The third argument takes no part in these texts.
        AppRepository.saveQuizRecord(7, 10, 42)
        toPlay()
        compose.onNodeWithText("最高 70 分").assertExists()
        compose.onNodeWithText("今日未签到").assertExists()
        compose.onNodeWithText(AppRepository.currentSolarTerm().name).assertExists()
        compose.scrollTo("夺魁题数")
        compose.onNodeWithText("70").assertExists()
        compose.scrollTo("最近玩乐")
        val record = AppRepository.quizRecords.value.single()
        // The record's time label and its rate, 7 of 10 as 70%.
        compose.onNodeWithText("${record.timeLabel} · 70% 正确率").assertExists()
        compose.onNodeWithText("清空").performClick()
        // With no records, the 最近玩乐 section leaves the tab.
        compose.onNodeWithText("最近玩乐").assertDoesNotExist()
        assertTrue(AppRepository.quizRecords.value.isEmpty())
        compose.scrollTo("十题一轮")
        compose.scrollTo(AppRepository.todayPoem().title)
        compose.onNodeWithText(AppRepository.todayPoem().title).performClick()
        compose.onNodeWithContentDescription("返回").assertExists()
    }
}

/**
 * Same pattern and locale as the check-in file, so these strings match its entries.
 */
private fun day(offset: Int): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }.time)

private fun AndroidComposeTestRule<*, *>.scrollTo(text: String) {
    // The first scrollable node on the page.
    onNode(hasScrollAction()).performScrollToNode(hasText(text))
}

/** The streak and the total, in that order on the check-in card. */
private fun AndroidComposeTestRule<*, *>.stats(streak: String, total: String) {
    // Every text holding " 天", joined per node when a node carries more than one Text value.
    val texts = onAllNodesWithText(" 天", substring = true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].joinToString() }
    // The first two such texts are the streak and then the total.
    assertEquals(listOf(streak, total), texts.take(2))
}
