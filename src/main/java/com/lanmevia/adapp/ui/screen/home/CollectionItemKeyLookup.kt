/*
 * Maps a list index to a key by applying the key function to the item at that position.
 */
package com.lanmevia.adapp.ui.screen.home

/**
 * CollectionItemKeyLookup - 按索引取合集项的key
 */
class CollectionItemKeyLookup(private val key: (Any) -> Any, private val list: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(list[index])
}
