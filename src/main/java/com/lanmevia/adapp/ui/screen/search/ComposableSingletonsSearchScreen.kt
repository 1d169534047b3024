/*
 * Holds fixed composable lambdas for the search screen's lazy list: two section headings and an
 * empty-result placeholder, created once in a singleton and reused.
 */
package com.lanmevia.adapp.ui.screen.search

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanmevia.adapp.ui.components.EmptyView
import com.lanmevia.adapp.ui.components.Eyebrow

internal object ComposableSingletonsSearchScreen {
    /**
     * The two headings differ only in their text and vertical padding.
     */
    val hotSearchEyebrow: @Composable LazyItemScope.() -> Unit = {
        Eyebrow("大家都在找", modifier = Modifier.padding(top = 18.dp, bottom = 6.dp))
    }
    val guessEyebrow: @Composable LazyItemScope.() -> Unit = {
        Eyebrow("猜你想读", modifier = Modifier.padding(top = 22.dp, bottom = 4.dp))
    }
    /**
     * The placeholder gets a fixed 320dp height inside the list.
     */
    val noResultView: @Composable LazyItemScope.() -> Unit = {
        EmptyView(text = "没有找到相关诗词，换个词试试", modifier = Modifier.height(320.dp))
    }
}
