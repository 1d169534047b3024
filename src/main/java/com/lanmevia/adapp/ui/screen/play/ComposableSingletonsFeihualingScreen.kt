package com.lanmevia.adapp.ui.screen.play

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanmevia.adapp.ui.components.EmptyView

/**
 * Lazy list items get no bounded height, so a fixed 260dp sizes the empty message.
 */
@JvmField
val noLinesView: @Composable LazyItemScope.() -> Unit = {
    // The first parameter of EmptyView keeps its default; the text is the second one.
    EmptyView(text = "这一字暂无诗句，换一个试试", modifier = Modifier.height(260.dp))
}
