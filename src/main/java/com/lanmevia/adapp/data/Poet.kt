package com.lanmevia.adapp.data

/** 诗人数据模型 */
data class Poet(
    val id: String,
    val name: String,
    val dynasty: String,
    val title: String,
    val desc: String,
    val mark: String
)
