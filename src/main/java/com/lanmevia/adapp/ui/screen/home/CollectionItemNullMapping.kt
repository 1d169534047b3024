/*
 * A content-type function that ignores its item and always returns null.
 */
package com.lanmevia.adapp.ui.screen.home

/**
 * CollectionItemNullMapping - 默认内容类型，始终返回null
 */
object CollectionItemNullMapping : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
