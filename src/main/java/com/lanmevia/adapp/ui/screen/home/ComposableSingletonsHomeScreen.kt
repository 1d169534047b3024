/*
 * Holds four fixed composable lambdas: three section headings that share the same 20 dp horizontal
 * and 18 dp vertical padding, and one 20 dp spacer. Each is typed as a LazyItemScope extension, so
 * it can be passed directly as item content in a lazy list.
 */
package com.lanmevia.adapp.ui.screen.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanmevia.adapp.ui.components.SectionHeading

/**
 * Because this is an object, each lambda is created once and the same instance is reused wherever
 * it is referenced.
 */
object ComposableSingletonsHomeScreen {
    val sectionMood: @Composable LazyItemScope.() -> Unit = {
        SectionHeading(
            title = "心境笺",
            subtitle = "按此刻心情取一首",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp)
        )
    }
    val sectionFun: @Composable LazyItemScope.() -> Unit = {
        SectionHeading(
            title = "小玩法",
            subtitle = "玩着玩着就记住了",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp)
        )
    }
    val sectionFeatured: @Composable LazyItemScope.() -> Unit = {
        SectionHeading(
            title = "精选专题",
            subtitle = "一组诗读懂一种气象",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp)
        )
    }
    /**
     * Sets only a height, giving a vertical gap between items.
     */
    val spacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(20.dp))
    }
}
