/*
 * Returns the content type for an index by passing the list item there to the supplied function.
 */
package com.lanmevia.adapp.ui.screen.home

/**
 * CollectionItemTypeLookup - 按索引取合集项的内容类型
 */
class CollectionItemTypeLookup(private val contentType: (Any?) -> Any?, private val list: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(list[index])
}
