/*
 * Shows a three-page swipeable introduction and reports completion through a single callback. A
 * fixed list of page data feeds a horizontal pager, and each page draws a gradient card with a
 * poem excerpt, followed by a title and a description. The pager state is the only shared state.
 * Its current page drives the progress text, the dot indicator and whether the bottom button
 * responds. onFinish can fire from the skip link at any time, or from the bottom button on the
 * last page only; what follows is left to the caller.
 */
package com.lanmevia.adapp.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanmevia.adapp.ui.components.VerticalPoem
import com.lanmevia.adapp.ui.theme.XsBrass
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsCeladonMid
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsIvorySoft
import com.lanmevia.adapp.ui.theme.XsMist
import com.lanmevia.adapp.ui.theme.XsPaper

// 引导页内容
private val guidePages = listOf(
    GuidePage(
        index = "壹",
        title = "每日\n一小赏",
        subtitle = "今日一赏",
        body = "每天一首，随节气与日子轮换。竖排横排随手切换，读诗如展卷。",
        lines = listOf("行到水穷处，", "坐看云起时。"),
        source = "王维《终南别业》",
    ),
    GuidePage(
        index = "贰",
        title = "寻诗\n有径",
        subtitle = "寻诗",
        body = "按朝代、体裁、题材、诗人、专题五路并进；另有六种心境，可按当下的心情取一首。",
        lines = listOf("随风潜入夜，", "润物细无声。"),
        source = "杜甫《春夜喜雨》",
    ),
    GuidePage(
        index = "叁",
        title = "拾趣\n成章",
        subtitle = "拾趣",
        body = "飞花令比谁记得多，接龙答题验功底，雅集打卡记下与诗相处的日子。",
        lines = listOf("莫道桑榆晚，", "为霞尚满天。"),
        source = "刘禹锡《酬乐天见示》",
    ),
)

/** 引导页：三页可左右滑动，末页可开始。 */
@Composable
fun OnboardingScreen(onFinish: () -> Unit) {
    // pageCount is a lambda over the list size, so the pager and the page lookup below always
    // agree on the count; the position starts at page 0.
    val pager = rememberPagerState(pageCount = { guidePages.size })
    // With three pages lastIndex is 2, so this is true only on the third page; it sets both the
    // button's look and whether it reacts to taps.
    val onLast = pager.currentPage == guidePages.lastIndex

    // The background comes before statusBarsPadding, so the paper colour also fills the area
    // behind the status bar while the content starts below it.
    Column(Modifier.fillMaxSize().background(XsPaper).statusBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("小赏诗词", color = XsCeladon, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif, letterSpacing = 2.sp)
            // This weighted spacer takes the free width and pushes the skip link to the right
            // edge.
            Spacer(Modifier.weight(1f))
            // Clip comes before clickable so the ripple is round, and padding comes after it so
            // the padded area is part of the touch target.
            Text(
                "跳过",
                color = XsInkFaint,
                fontSize = 13.sp,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable { onFinish() }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            )
        }

        // The weight gives the pager all the height left between the header and the footer; page
        // is always a valid index because pageCount matches the list.
        HorizontalPager(state = pager, modifier = Modifier.weight(1f)) { page ->
            GuidePageContent(guidePages[page], guidePages.size)
        }

        // 分页点 + 当前 0N 简单进度
        val pageDisplay = "0${pager.currentPage + 1} / 0${guidePages.size}"
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                // On the second page currentPage is 1, so this reads "02 / 03".
                Text(pageDisplay, color = XsInkFaint, fontSize = 11.sp, letterSpacing = 2.sp)
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (i in guidePages.indices) {
                        // The active dot is 22dp wide against 6dp for the others, so position
                        // shows by width as well as colour.
                        val active = i == pager.currentPage
                        Box(
                            Modifier.size(width = if (active) 22.dp else 6.dp, height = 4.dp)
                                .clip(CircleShape)
                                .background(if (active) XsCeladon else XsInkFaint.copy(alpha = 0.25f))
                        )
                    }
                }
            }
            Spacer(Modifier.weight(1f))
            // Before the last page this is a grey pill that ignores taps and asks the user to
            // swipe; on the last page it turns deep celadon, gets wider padding and calls
            // onFinish.
            Box(
                Modifier
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(if (onLast) XsCeladonDeep else XsMist)
                    .clickable(enabled = onLast) { onFinish() }
                    .padding(horizontal = if (onLast) 30.dp else 22.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    if (onLast) "开始小赏" else "滑动继续",
                    color = if (onLast) XsIvory else XsInkSoft,
                    fontSize = 14.sp,
                    letterSpacing = 1.sp,
                )
            }
        }
    }
}

/**
 * Lays out one pager page as a card that fills the spare height, with the page's title and body
 * text beneath it.
 */
@Composable
private fun GuidePageContent(page: GuidePage, @Suppress("UNUSED_PARAMETER") total: Int) {
    Column(Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
        // Inside the column, weight(1f) lets the card take whatever height the title and body
        // leave.
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(28.dp))
                .background(
                    Brush.verticalGradient(listOf(XsCeladonMid, XsCeladon, XsCeladonDeep))
                )
                .padding(22.dp),
        ) {
            // Box children default to the top-start corner, so the large numeral sits there as a
            // faint watermark at 10% alpha.
            Text(
                page.index,
                color = XsIvory.copy(alpha = 0.10f),
                fontSize = 76.sp,
                fontFamily = FontFamily.Serif,
            )
            // The poem group is right-aligned at the vertical centre, and its children line up on
            // their end edge.
            Column(Modifier.align(Alignment.CenterEnd), horizontalAlignment = Alignment.End) {
                // Each page supplies exactly two lines, and maxColumns is 2 to match.
                VerticalPoem(
                    lines = page.lines,
                    fontSize = 23.sp,
                    color = XsIvory,
                    rowSpacing = 16.dp,
                    maxColumns = 2,
                )
                Spacer(Modifier.height(14.dp))
                // A 26 by 1 dp brass rule separates the poem from its source.
                Box(Modifier.size(width = 26.dp, height = 1.dp).background(XsBrass))
                Spacer(Modifier.height(8.dp))
                Text(page.source, color = XsIvorySoft.copy(alpha = 0.8f), fontSize = 11.sp)
            }
            // The subtitle sits in the bottom-start corner, opposite the watermark numeral.
            Text(
                page.subtitle,
                color = XsIvorySoft.copy(alpha = 0.75f),
                fontSize = 11.sp,
                letterSpacing = 3.sp,
                modifier = Modifier.align(Alignment.BottomStart),
            )
        }
        Spacer(Modifier.height(28.dp))
        // The titles contain a newline, so each one renders on two lines spaced at 44sp.
        Text(
            page.title,
            color = XsInk,
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Serif,
            letterSpacing = 2.sp,
            lineHeight = 44.sp,
        )
        Spacer(Modifier.height(14.dp))
        Text(
            page.body,
            color = XsInkSoft,
            fontSize = 14.sp,
            lineHeight = 26.sp,
            letterSpacing = 0.6.sp,
        )
        // Leaves a small gap between the body text and the pager's bottom edge.
        Spacer(Modifier.height(8.dp))
    }
}
