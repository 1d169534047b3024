/*
 * Shows the launch screen and signals when it is done: an effect started once waits 1.5 seconds
 * and then calls onFinish. Meanwhile the body reads a quote from AppRepository and draws two
 * blocks over a vertical gradient. One is a centered logo, title and tagline; the other is pinned
 * to the bottom and holds the quote, its source and the version string. The caller owns
 * navigation, so this screen only reports through onFinish and never leaves on its own.
 */
package com.lanmevia.adapp.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.R
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.ui.theme.XsBrass
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsIvorySoft
import kotlinx.coroutines.delay

/**
 * 启屏：全屏渐变背景 + 居中 Logo + 每日一句 + 版本号。
 */
@Composable
fun SplashScreen(onFinish: () -> Unit, version: String) {
    // Keyed on Unit, the effect starts once when the screen enters composition and is not
    // restarted by recomposition; if the screen leaves composition before the delay ends, the
    // coroutine is cancelled and onFinish is not called.
    LaunchedEffect(Unit) {
        // The delay is 1500 milliseconds, so the screen stays up for at least 1.5 seconds before
        // the caller is told to move on.
        delay(1500)
        onFinish()
    }
    // This is called in the body without remember, so it runs again on every recomposition of this
    // screen.
    val quote = AppRepository.quoteOfDay()
    // The children of this Box are layered: the first Column fills it and centers the brand block
    // vertically, while the second is pinned to the bottom edge regardless of the first.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(XsCeladonDeep, XsCeladon, XsCeladonDeep)
                )
            )
    ) {
        // The middle gradient stop, XsCeladon, falls at the vertical center, behind this centered
        // block.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 36.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 品牌 logo
            Image(
                painter = painterResource(id = R.drawable.ic_brand_square),
                contentDescription = "小赏诗词",
                modifier = Modifier
                    .size(88.dp)
                    .clip(RoundedCornerShape(22.dp)),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(26.dp))
            Text(
                text = "小赏诗词",
                color = XsIvory,
                style = MaterialTheme.typography.headlineLarge
            )
            Spacer(modifier = Modifier.height(14.dp))
            // Two 28×1 dp brass rules flank the tagline with a 10 dp gap on each side, so the row
            // is 76 dp wider than the text itself.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(28.dp, 1.dp)
                        .background(XsBrass)
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = "小 赏 一 阕 · 自 有 山 河",
                    color = XsIvorySoft,
                    fontSize = 11.sp,
                    letterSpacing = 1.sp
                )
                Spacer(modifier = Modifier.width(10.dp))
                Box(
                    modifier = Modifier
                        .size(28.dp, 1.dp)
                        .background(XsBrass)
                )
            }
        }
        // 底部：每日一句 + 版本号
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 42.dp)
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The quote is wrapped in corner brackets, and a 24 sp line height on 14 sp text
            // spaces out lines that wrap.
            Text(
                text = "「${quote.text}」",
                color = XsIvory.copy(alpha = 0.85f),
                fontSize = 14.sp,
                fontFamily = FontFamily.Serif,
                lineHeight = 24.sp
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = quote.source,
                color = XsIvorySoft.copy(alpha = 0.7f),
                fontSize = 11.sp
            )
            Spacer(modifier = Modifier.height(18.dp))
            // fillMaxWidth together with TextAlign.Center centers the label across the column
            // width. The "v" prefix is added here, so a version of "1.2.0" shows as "v1.2.0".
            Text(
                text = "v$version",
                modifier = Modifier.fillMaxWidth(),
                color = XsIvorySoft.copy(alpha = 0.5f),
                fontSize = 10.sp,
                letterSpacing = 2.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
