/*
 * Builds the item content for a lazy list of quiz records. For a given position, the returned
 * lambda reads that QuizRecord and lays out one rounded row. The row shows its time on the left
 * and its correct/total count and score on the right.
 */
package com.lanmevia.adapp.ui.screen.play

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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

import com.lanmevia.adapp.data.QuizRecord
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 单条闯关记录：时间、答对数与得分
internal fun PlayItemContent(
    items: List<QuizRecord>
): @Composable LazyItemScope.(Int) -> Unit {
    return { order: Int ->
        val r = items[order]
        // The first padding sits before clip and background, so it acts as an outer margin around
        // the card; the second padding comes after background and insets the text inside the
        // surface color.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 4.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Date(r.time) treats time as epoch milliseconds, formatted in the device's default
            // time zone, so a record at 14:05 on 7 March shows as 03-07 14:05.
            val fmt = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
            // weight(1f) gives the date all the leftover width, which pushes the count and score
            // to the row's right end.
            Text(
                fmt.format(Date(r.time)),
                modifier = Modifier.weight(1f),
                color = XsInkFaint,
                fontSize = 11.sp
            )
            Text(
                "${r.correct}/${r.total}",
                color = XsInkSoft,
                fontSize = 12.sp
            )
            Spacer(Modifier.width(10.dp))
            Text(
                "${r.score} 分",
                color = XsCeladon,
                fontSize = 15.sp,
                fontFamily = FontFamily.Serif,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
