/*
 * Poem record that round-trips through org.json. toJson writes each field under its own name, and
 * fromJson reads the same keys back, so the two must change together. The derived text properties
 * are recomputed on every access.
 */
package com.lanmevia.adapp.data

import org.json.JSONArray
import org.json.JSONObject

data class Poem(
    val id: String,
    val title: String,
    val author: String,
    val dynasty: String,
    val genre: String,
    val theme: String,
    val lines: List<String>,
    val note: String,
    val translation: String,
    val appreciation: String,
    val tags: List<String>,
    val featured: Boolean
) {
    /**
     * Lines are joined with newlines and no trailing newline, so an empty list gives "".
     */
    val fullText: String get() = lines.joinToString("\n")
    val firstLine: String get() = lines.firstOrNull().orEmpty()
    val lineCount: Int get() = lines.size

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("title", title)
        put("author", author)
        put("dynasty", dynasty)
        put("genre", genre)
        put("theme", theme)
        // Lines and tags are written as JSON arrays so that fromJson can read them back with
        // optJSONArray.
        put("lines", JSONArray(lines))
        put("note", note)
        put("translation", translation)
        put("appreciation", appreciation)
        put("tags", JSONArray(tags))
        put("featured", featured)
    }

    companion object {
        // 缺失的数组按空列表处理
        private fun strList(arr: JSONArray?): List<String> = buildList {
            arr?.let { for (i in 0 until it.length()) add(it.optString(i)) }
        }

        /**
         * Every field uses an opt getter, so a missing key gives "" for strings, false for
         * featured and an empty list for arrays instead of throwing.
         */
        fun fromJson(o: JSONObject): Poem = Poem(
            id = o.optString("id"),
            title = o.optString("title"),
            author = o.optString("author"),
            dynasty = o.optString("dynasty"),
            genre = o.optString("genre"),
            theme = o.optString("theme"),
            lines = strList(o.optJSONArray("lines")),
            note = o.optString("note"),
            translation = o.optString("translation"),
            appreciation = o.optString("appreciation"),
            tags = strList(o.optJSONArray("tags")),
            featured = o.optBoolean("featured")
        )
    }
}
