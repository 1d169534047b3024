package com.lanmevia.adapp.ui.screen.profile

class ItemContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Any) -> Any? {
    override fun invoke(p1: Any): Any? { return invoke((p1 as Number).toInt()) }

    /**
     * Unlike the key lookup, a null content type is passed through as is.
     */
    fun invoke(index: Int): Any? { return contentType(items.get(index)) }
}
