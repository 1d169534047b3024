/*
 * Draws a lazy-list row as a collection card whose click passes that same collection to the
 * callback.
 */
package com.lanmevia.adapp.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanmevia.adapp.data.PoemCollection

/**
 * CollectionItemContent - LazyItemScope.invoke实现合集列表渲染
 */
class CollectionItemContent(
    private val items: List<Any>,
    private val onOpenCollection: (PoemCollection) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Unchecked cast: a non-PoemCollection item at this index throws ClassCastException.
        val collection = items[index] as PoemCollection
        CollectionCard(collection) { onOpenCollection(collection) }
    }
}
