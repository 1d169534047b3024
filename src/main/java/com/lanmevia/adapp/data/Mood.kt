/*
 * Immutable value record for a mood: id, name, line, mark and themes.
 */
package com.lanmevia.adapp.data

data class Mood(
    val id: String,
    val name: String,
    val line: String,
    val mark: String,
    val themes: List<String>
)
