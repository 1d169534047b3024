package com.lanmevia.adapp.ui.screen.profile

/**
 * Always returns null; the argument is ignored, so no item gets its own key.
 */
object NullItemKey : (Any) -> Any? {
    override fun invoke(p1: Any): Any? { return null }
}
