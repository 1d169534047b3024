/*
 * A content-type function that returns null for every item, including null.
 */
package com.lanmevia.adapp.ui.screen.home

/**
 * MoodItemNullMapping - 默认内容类型，始终返回null
 */
object MoodItemNullMapping : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
