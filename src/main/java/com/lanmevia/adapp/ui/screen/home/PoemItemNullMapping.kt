/*
 * A content-type function that ignores its argument and always yields null.
 */
package com.lanmevia.adapp.ui.screen.home

/**
 * PoemItemNullMapping - 默认内容类型，始终返回null
 */
object PoemItemNullMapping : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
