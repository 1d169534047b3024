/*
 * Key function that ignores its argument and returns null for every item.
 */
package com.lanmevia.adapp.ui.screen.profile

object NullItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? { return null }
}
