/*
 * Click handler bound to one poem: invoking it passes that poem to onOpenPoem.
 */
package com.lanmevia.adapp.ui.screen.search

import com.lanmevia.adapp.data.Poem

internal class SearchPoemClickTwo(
    private val onOpenPoem: (Poem) -> Unit,
    private val poem: Poem,
) : () -> Unit {
    override fun invoke() {
        onOpenPoem(poem)
    }
}
