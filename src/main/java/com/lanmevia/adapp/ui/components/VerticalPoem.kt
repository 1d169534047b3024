/*
 * Lays out poem lines as vertical columns of single characters, read from right to left, showing
 * at most maxColumns lines.
 */
package com.lanmevia.adapp.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.ui.theme.XsInk

/** 竖排诗句：每句一列，自右向左。 */
@Composable
fun VerticalPoem(
    lines: List<String>,
    fontSize: TextUnit = 22.sp,
    color: Color = XsInk,
    rowSpacing: Dp = 12.dp,
    maxColumns: Int = 12,
) {
    // Row lays out left to right, so the lines go in reversed to put the first line on the right.
    Row(horizontalArrangement = Arrangement.spacedBy(rowSpacing)) {
        lines.take(maxColumns).asReversed().forEach { line ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Each character is its own Text, and a 1.3 line height stacks them: 22sp gives
                // 28.6sp per character.
                line.forEach { ch ->
                    Text(ch.toString(), color = color, fontSize = fontSize, fontFamily = FontFamily.Serif, lineHeight = fontSize * 1.3f)
                }
            }
        }
    }
}
