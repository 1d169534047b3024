/*
 * Draws a lazy-list row as a short poem card whose click passes that same poem to the callback.
 */
package com.lanmevia.adapp.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanmevia.adapp.data.Poem

/**
 * PoemItemContent - LazyItemScope.invoke实现诗词列表渲染
 */
class PoemItemContent(
    private val items: List<Any>,
    private val onOpenPoem: (Poem) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Unchecked cast: a non-Poem item at this index throws ClassCastException.
        val poem = items[index] as Poem
        ShortPoemCard(poem) { onOpenPoem(poem) }
    }
}
