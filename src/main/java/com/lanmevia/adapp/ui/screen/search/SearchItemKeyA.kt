/*
 * Computes an item key by passing the index and the item at it to key.
 */
package com.lanmevia.adapp.ui.screen.search

class SearchItemKeyA(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
