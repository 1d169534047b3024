/*
 * Defines lambdas for lazy-list items on the check-in screen: a 14 dp spacer and a tinted tip row.
 * Each is a top-level value built once, so every `item()` call receives the same lambda instance.
 */
package com.lanmevia.adapp.ui.screen.play

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsMist

@JvmField
val tipGap: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(14.dp)) }

/**
 * Modifier order matters: the top padding sits before `clip` and `background`, so that 16 dp stays
 * outside the tinted rounded box. The 14 dp padding after `background` insets the content inside
 * the tint.
 */
@JvmField
val checkinTip: @Composable LazyItemScope.() -> Unit = {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(XsMist.copy(alpha = 0.6f))
            .padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A single serif glyph in the accent color serves as the row's icon.
        Text("签", color = XsCeladon, fontSize = 18.sp, fontFamily = FontFamily.Serif)
        // Inside a `Row`, this gives a 10 dp horizontal gap between the glyph and the text.
        Spacer(Modifier.size(10.dp))
        // With no weight, this text is measured last against the width that remains, so it wraps
        // there. The 18 sp line height on 11 sp text adds leading.
        Text(
            "每日签到记一笔，连续七日另有小惊喜。签到数据仅保存在本机。",
            color = XsInkSoft,
            fontSize = 11.sp,
            lineHeight = 18.sp,
        )
    }
}
