/*
 * Applies the content-type function to the list item at the given index and returns the result.
 */
package com.lanmevia.adapp.ui.screen.home

/**
 * PoemItemTypeLookup - 按索引取诗词项的内容类型
 */
class PoemItemTypeLookup(private val contentType: (Any?) -> Any?, private val list: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(list[index])
}
