/*
 * Holds two fixed lazy-list item lambdas that show the empty states for the emptyFavorites and
 * emptyNotes cases, each as an EmptyView 360dp tall.
 */
package com.lanmevia.adapp.ui.screen.favorites

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanmevia.adapp.ui.components.EmptyView

internal object ComposableSingletonsFavoritesScreen {
    @JvmField
    val emptyFavorites: @Composable (LazyItemScope.() -> Unit) =
        {
    EmptyView("藏", "还没有收藏，读到喜欢的诗就点个星", Modifier.height(360.dp))
        }
    @JvmField
    val emptyNotes: @Composable (LazyItemScope.() -> Unit) =
        {
    EmptyView("记", "还没有札记，在诗页写下此刻的心事", Modifier.height(360.dp))
        }
}
