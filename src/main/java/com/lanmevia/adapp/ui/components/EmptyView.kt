/*
 * Draws an empty state: a cinnabar seal above a faint, centred note, meant to stand in for a list
 * or page with nothing to show.
 */
package com.lanmevia.adapp.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.ui.theme.XsInkFaint

/** 空状态：一枚印记与一行说明，居中于调用方给的区域。 */
@Composable
fun EmptyView(mark: String = "空", text: String, modifier: Modifier = Modifier) {
    // Vertical centring only takes effect when the caller's modifier gives the column height;
    // otherwise it wraps its content.
    Column(
        modifier.fillMaxWidth().padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // At 44dp, SealBadge draws a 22sp glyph.
        SealBadge(mark, 44.dp)
        Spacer(Modifier.height(14.dp))
        // Centred text with a 20sp line height keeps a wrapped note readable.
        Text(text, color = XsInkFaint, fontSize = 12.sp, textAlign = TextAlign.Center, lineHeight = 20.sp)
    }
}
