/*
 * Builds the item content for a lazy list of moods. The returned lambda takes an index, looks up
 * that Mood in items and draws a fixed-width card with its mark above its name. Tapping the card
 * passes that same Mood to onOpenMood.
 */
package com.lanmevia.adapp.ui.screen.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanmevia.adapp.data.Mood
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsInk

// 心情行中的单个心情卡片：点击后打开对应心情
internal fun MoodRowItemContent(
    items: List<Mood>,
    onOpenMood: (Mood) -> Unit
): @Composable LazyItemScope.(Int) -> Unit {
    // The index must lie in 0 until items.size; any other value makes items[index] throw.
    return { index: Int ->
        val m = items[index]
        // Modifier order matters here. clip comes before background and clickable, so both the
        // fill and the press ripple take the 20dp rounded shape. padding comes last, so the 14dp
        // vertical inset lies inside the tappable card.
        Column(
            modifier = Modifier
                .width(88.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(MaterialTheme.colorScheme.surface)
                .clickable { onOpenMood(m) }
                .padding(vertical = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(m.mark, color = XsCeladon, fontSize = 22.sp, fontFamily = FontFamily.Serif, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(m.name, color = XsInk, fontSize = 12.sp)
        }
    }
}
