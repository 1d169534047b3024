/*
 * Maps a list index to the key that the key function produces for the item at that position.
 */
package com.lanmevia.adapp.ui.screen.home

/**
 * PoemItemKeyLookup - 按索引取诗词项的key
 */
class PoemItemKeyLookup(private val key: (Any) -> Any, private val list: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(list[index])
}
