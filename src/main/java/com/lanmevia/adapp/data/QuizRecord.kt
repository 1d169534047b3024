package com.lanmevia.adapp.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 一轮答题记录：time 为结束时刻（毫秒），seconds 为用时。 */
data class QuizRecord(val time: Long, val correct: Int, val total: Int, val seconds: Int) {
    // Same truncating formula as the quiz result screen; a round with no questions scores 0.
    val score: Int get() = if (total > 0) correct * 100 / total else 0
    val percent: Int get() = score
    /** e.g. "03-07 14:05" */
    val timeLabel: String get() = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(time))
}
