/*
 * Keeps one composable lambda that shows an empty-state view and can run only inside a lazy list
 * item.
 */
package com.lanmevia.adapp.ui.screen.poem

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanmevia.adapp.ui.components.EmptyView

/**
 * The fixed 320dp height holds the empty view at that size whatever the list around it measures.
 */
internal val noPoemsView: @Composable LazyItemScope.() -> Unit = { EmptyView(text = "这里还没有收录作品", modifier = Modifier.height(320.dp)) }
