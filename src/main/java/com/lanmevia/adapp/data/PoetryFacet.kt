package com.lanmevia.adapp.data

/**
 * 诗词风格 / 流派 / 文体面向。
 */
data class PoetryFacet(
    val id: String,
    val name: String,
    val axis: String,
    val mark: String,
    val desc: String
)
