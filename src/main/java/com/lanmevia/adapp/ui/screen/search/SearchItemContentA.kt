/*
 * Draws one search result: the poem at the given position, a click handler for it, then a hairline
 * divider below the row.
 */
package com.lanmevia.adapp.ui.screen.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.ui.components.PoemRow
import com.lanmevia.adapp.ui.theme.XsHairline

class SearchItemContentA(
    private val items: List<Any?>,
    private val onOpenPoem: (Poem) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the entry is null or is not a Poem.
        val poem = items[index] as Poem
        // Keyed on the callback and the poem, so the same handler is reused until either one
        // changes.
        val onClick =
            remember(onOpenPoem, poem) {
                SearchPoemClickOne(onOpenPoem, poem)
            }
        PoemRow(
            poem = poem,
            index = index,
            onClick = onClick,
        )
        HorizontalDivider(color = XsHairline)
    }
}
