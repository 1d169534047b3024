/*
 * Key function that ignores its item and always returns null.
 */
package com.lanmevia.adapp.ui.screen.explore

private object FacetGridNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
