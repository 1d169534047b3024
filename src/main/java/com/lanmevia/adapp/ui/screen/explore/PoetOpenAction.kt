/*
 * Binds one Poet to onOpenPoet as a no-argument callback that opens that poet.
 */
package com.lanmevia.adapp.ui.screen.explore

import com.lanmevia.adapp.data.Poet

private class PoetOpenAction(
    private val onOpenPoet: (Poet) -> Unit,
    private val poet: Poet,
) : () -> Unit {
    override fun invoke() {
        onOpenPoet(poet)
    }
}
