/*
 * Looks up the item at an index and returns the key that the supplied function gives it.
 */
package com.lanmevia.adapp.ui.screen.home

/**
 * MoodItemKeyLookup - 心境卡key
 */
class MoodItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val list: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(list[index])
}
