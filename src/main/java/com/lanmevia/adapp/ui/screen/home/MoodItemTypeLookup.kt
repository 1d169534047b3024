/*
 * Returns the content type for an index by applying the supplied function to that list item.
 */
package com.lanmevia.adapp.ui.screen.home

/**
 * MoodItemTypeLookup - 心境卡类型
 */
class MoodItemTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val list: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(list[index])
}
