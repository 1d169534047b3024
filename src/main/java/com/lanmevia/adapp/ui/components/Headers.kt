/*
 * Holds the text headers shared by the screens, from the status-bar-aware tops of tabs and
 * sub-pages down to small section titles. Each is stateless and draws only from its arguments and
 * the Xs theme colours. Titles use a bold serif face, explanations use faint ink, and clickable or
 * accent text uses the celadon tones.
 */
package com.lanmevia.adapp.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint

/** 分节上方的小字标签，字距拉开。 */
@Composable
fun Eyebrow(text: String, color: Color = XsCeladon, modifier: Modifier = Modifier) {
    // modifier comes after color, so callers that keep the default colour must pass modifier by
    // name, as HomeScreen does.
    Text(text, modifier, color = color, fontSize = 11.sp, fontWeight = FontWeight.Medium, letterSpacing = 3.sp)
}

/** 二级页顶栏：返回、标题、可选副标题与右侧文字。 */
@Composable
fun PageTopBar(title: String, onBack: () -> Unit, subtitle: String? = null, trailing: String? = null) {
    // The activity draws edge to edge, so the bar keeps itself below the status bar.
    Row(
        Modifier.fillMaxWidth().statusBarsPadding().padding(start = 8.dp, end = 20.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 40dp circular hit area around a 20dp icon; clipping before clickable keeps the ripple
        // round.
        Box(Modifier.size(40.dp).clip(CircleShape).clickable(onClick = onBack), contentAlignment = Alignment.Center) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", modifier = Modifier.size(20.dp), tint = XsInk)
        }
        Spacer(Modifier.width(4.dp))
        // Taking the remaining width pins the trailing text to the right edge, and a long title
        // ellipsizes on one line.
        Column(Modifier.weight(1f)) {
            Text(title, color = XsInk, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Only null omits the subtitle; an empty string still takes a line.
            if (subtitle != null) Text(subtitle, color = XsInkFaint, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // Trailing text here is a plain label with no click handler.
        if (trailing != null) Text(trailing, color = XsCeladonDeep, fontSize = 12.sp)
    }
}

/** 标签页的大标题与一行说明。 */
@Composable
fun ScreenHeader(title: String, subtitle: String) {
    // First item of an edge-to-edge tab, so it keeps clear of the status bar itself.
    Column(Modifier.statusBarsPadding().padding(horizontal = 20.dp, vertical = 14.dp)) {
        // 30sp with 3sp letter spacing makes this the largest title in these headers.
        Text(title, color = XsInk, fontSize = 30.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif, letterSpacing = 3.sp)
        Spacer(Modifier.height(4.dp))
        Text(subtitle, color = XsInkFaint, fontSize = 12.sp)
    }
}

/** 分节标题：标题后跟一句淡色说明。 */
@Composable
fun SectionHeading(title: String, subtitle: String, modifier: Modifier = Modifier) {
    // Both texts align by baseline, so the 18sp title and the 11sp subtitle share one baseline
    // instead of aligning at the top.
    Row(modifier.fillMaxWidth()) {
        Text(title, Modifier.alignByBaseline(), color = XsInk, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
        Spacer(Modifier.width(8.dp))
        Text(subtitle, Modifier.alignByBaseline(), color = XsInkFaint, fontSize = 11.sp)
    }
}

/** 分节标题：右侧文字可点（如「清空」）。 */
@Composable
fun SectionHeader(title: String, trailing: String? = null, onTrailingClick: (() -> Unit)? = null) {
    // Unlike SectionHeading, this header carries its own 20dp side and vertical padding and takes
    // no modifier.
    Row(
        Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, top = 20.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted title pushes the trailing text to the right edge.
        Text(title, Modifier.weight(1f), color = XsInk, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
        if (trailing != null) {
            // Celadon marks the text as an action; without a click it is only a note.
            Text(
                trailing,
                if (onTrailingClick != null) Modifier.clip(CircleShape).clickable(onClick = onTrailingClick).padding(horizontal = 6.dp, vertical = 2.dp) else Modifier,
                color = if (onTrailingClick != null) XsCeladon else XsInkFaint,
                fontSize = 11.sp,
            )
        }
    }
}
