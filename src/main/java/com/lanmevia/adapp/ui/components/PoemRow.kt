/*
 * Renders one poem as a tappable list row: an optional two-digit index, the title with dynasty and
 * author beside it, the first line beneath them, and a chevron. The row adds only vertical
 * padding, so the enclosing list sets the side margins. A tap goes to the caller's onClick.
 */
package com.lanmevia.adapp.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft

/** 列表中的一首诗：序号、标题、朝代·作者、首句。横向留白由列表给出。 */
@Composable
fun PoemRow(poem: Poem, index: Int? = null, onClick: () -> Unit) {
    // The vertical padding sits inside clickable, so the 14dp gaps above and below are tappable
    // too.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Callers pass the list position from 0; readers count from 01.
        if (index != null) {
            // padStart only pads: index 0 shows "01", 9 shows "10", and 99 shows "100", which may
            // exceed the fixed 34dp column that keeps titles aligned.
            Text((index + 1).toString().padStart(2, '0'), Modifier.width(34.dp), color = XsCeladon, fontSize = 13.sp, fontFamily = FontFamily.Serif)
        }
        // The weighted column takes all the width left between the index and the chevron.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With fill = false a short title keeps its natural width, so the author sits
                // right after it, while a long title shrinks and ellipsizes instead of pushing the
                // author out.
                Text(poem.title, Modifier.weight(1f, fill = false), color = XsInk, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Serif, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.width(8.dp))
                // One line without an ellipsis, so a very long author name is cut off.
                Text("${poem.dynasty} · ${poem.author}", color = XsInkFaint, fontSize = 11.sp, maxLines = 1)
            }
            Spacer(Modifier.height(4.dp))
            // Only the first line is shown, cut to one line with an ellipsis.
            Text(poem.firstLine, color = XsInkSoft, fontSize = 13.sp, fontFamily = FontFamily.Serif, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Text("›", Modifier.padding(start = 8.dp), color = XsInkFaint, fontSize = 18.sp)
    }
}
