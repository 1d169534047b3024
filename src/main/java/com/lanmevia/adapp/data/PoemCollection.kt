package com.lanmevia.adapp.data

/**
 * 选集 / 经典篇目。
 */
data class PoemCollection(
    val id: String,
    val title: String,
    val desc: String,
    val mark: String,
    val poemIds: List<String>
)
