/*
 * Turns an index into the key of the item at that index.
 */
package com.lanmevia.adapp.ui.screen.profile

class ItemKeyLookup(private val key: (Any?) -> Any, private val items: List<Any?>) : (Any) -> Any? {
    /**
     * Non-Number indices throw a ClassCastException.
     */
    override fun invoke(index: Any): Any? { return invoke((index as Number).toInt()) }

    fun invoke(index: Int): Any { return key(items[index]) }
}
