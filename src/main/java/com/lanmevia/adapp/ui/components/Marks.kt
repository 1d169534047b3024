/*
 * Provides small decorative pieces: a pill-shaped filter chip, a cinnabar seal whose glyph and
 * corners scale with its size, and an end-of-list spacer that clears the system navigation bar.
 * All are stateless; the chip only reports clicks through its callback.
 */
package com.lanmevia.adapp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsCinnabar
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsMist

/** 圆角胶囊筛选项，选中时为深青瓷底。 */
@Composable
fun PillChip(label: String, active: Boolean, onClick: () -> Unit) {
    // Clip comes before background and clickable so the colour and ripple follow the pill; padding
    // comes last so the whole padded area responds to taps.
    Text(
        label,
        Modifier.clip(CircleShape).background(if (active) XsCeladonDeep else XsMist)
            .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 7.dp),
        color = if (active) XsIvory else XsInkSoft,
        fontSize = 13.sp,
    )
}

/** 朱砂印章：一个字压在方印上。 */
@Composable
fun SealBadge(text: String, size: Dp = 36.dp) {
    // Corner and glyph scale with the seal, so 26dp and 44dp seals look alike.
    Box(
        Modifier.size(size).clip(RoundedCornerShape(size / 5)).background(XsCinnabar),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph is half the seal's size and the corner is a fifth: 36dp gives 18sp and 7.2dp,
        // and 44dp gives 22sp and 8.8dp.
        Text(text, color = XsIvory, fontSize = (size.value * 0.5f).sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
    }
}

/** 列表末尾留白，并让出系统导航栏。 */
@Composable
fun BottomSpacer() {
    // The inset padding is applied first and the 24dp height then sizes what is inside it, so the
    // total height is the navigation bar inset plus 24dp.
    Spacer(Modifier.navigationBarsPadding().height(24.dp))
}
