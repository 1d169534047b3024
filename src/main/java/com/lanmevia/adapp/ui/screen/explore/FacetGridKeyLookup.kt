/*
 * Turns a grid index into an item key by applying key to items[index].
 */
package com.lanmevia.adapp.ui.screen.explore

private class FacetGridKeyLookup(
    private val key: (item: Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
