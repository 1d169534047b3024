/*
 * Turns one question's JSONObject into a QuizQuestion through the opt accessors, so missing keys
 * give empty strings, 0 or an empty options list instead of throwing.
 */
package com.lanmevia.adapp.data

import org.json.JSONObject

/** 问答库单题模型 */
data class QuizQuestion(
    val id: String,
    val stem: String,
    val options: List<String>,
    val answer: Int,
    val explain: String,
    val tag: String
) {
    companion object {
        fun fromJson(o: JSONObject): QuizQuestion {
            // Options keep the array's order; if the options key is missing or is not an array,
            // the list stays empty.
            val opts = buildList {
                val arr = o.optJSONArray("options")
                if (arr != null) {
                    for (j in 0 until arr.length()) add(arr.optString(j))
                }
            }
            return QuizQuestion(
                id = o.optString("id"),
                stem = o.optString("stem"),
                options = opts,
                answer = o.optInt("answer"),
                explain = o.optString("explain"),
                tag = o.optString("tag")
            )
        }
    }
}
