/*
 * Renders one PoetryFacet cell of a lazy grid as a FacetCard and routes its click to onOpen.
 */
package com.lanmevia.adapp.ui.screen.explore

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.lanmevia.adapp.data.PoetryFacet

private class FacetGridItemContent(
    private val items: List<PoetryFacet>,
    private val onOpen: (PoetryFacet) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val facet = items[index]
        FacetCard(
            facet = facet,
            onClick = { onOpen(facet) },
        )
    }
}
