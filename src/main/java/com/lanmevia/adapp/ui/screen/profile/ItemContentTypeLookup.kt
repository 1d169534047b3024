/*
 * Turns an index into its item's content type via the supplied function.
 */
package com.lanmevia.adapp.ui.screen.profile

class ItemContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Any) -> Any? {
    /**
     * Non-Number indices throw a ClassCastException.
     */
    override fun invoke(index: Any): Any? { return invoke((index as Number).toInt()) }

    fun invoke(index: Int): Any? { return contentType(items[index]) }
}
