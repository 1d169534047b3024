/*
 * Keeps three composable lambdas for lazy list items: two group headings drawn through GroupLabel
 * and one centered footer line.
 */
package com.lanmevia.adapp.ui.screen.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.ui.theme.XsInkFaint

internal val myPoemsLabel: @Composable LazyItemScope.() -> Unit = { GroupLabel("我的诗囊") }
internal val settingsLabel: @Composable LazyItemScope.() -> Unit = { GroupLabel("设置与关于") }
/**
 * fillMaxWidth gives the Text the whole row, so that TextAlign.Center centers it across the row
 * rather than within its own width; letterSpacing adds 2sp between glyphs.
 */
internal val AppFooter: @Composable LazyItemScope.() -> Unit = { Text(text = "小赏一阕 · 自有山河", modifier = Modifier.fillMaxWidth().padding(vertical = 18.dp), color = XsInkFaint, fontSize = 10.sp, letterSpacing = 2.sp, textAlign = TextAlign.Center) }
