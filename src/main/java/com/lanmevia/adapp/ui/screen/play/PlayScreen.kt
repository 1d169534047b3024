/*
 * Builds the "play" hub screen as a pull-to-refresh lazy list. It reads its data from
 * AppRepository and sends taps to navigation callbacks supplied by the caller. Quiz records are
 * collected as state, so the quiz card subtitle and the recent-play section recompose whenever the
 * records change. Check-in status, the featured characters and today's poem are remembered
 * snapshots taken once. EntryCard and StatCell are small layout helpers that PlayScreen uses for
 * the three game cards and the three statistics.
 */
package com.lanmevia.adapp.ui.screen.play

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.ui.components.BottomSpacer
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PullRefreshBox
import com.lanmevia.adapp.ui.components.ScreenHeader
import com.lanmevia.adapp.ui.components.SealBadge
import com.lanmevia.adapp.ui.components.SectionHeader
import com.lanmevia.adapp.ui.theme.XsBrass
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsCeladonMid
import com.lanmevia.adapp.ui.theme.XsCeladonSoft
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsIvorySoft
import com.lanmevia.adapp.ui.theme.XsMist
import com.lanmevia.adapp.ui.theme.XsWhite

@Composable
fun PlayScreen(
    showToast: (String) -> Unit,
    onOpenFeihualing: () -> Unit,
    onOpenQuiz: () -> Unit,
    onOpenCheckin: () -> Unit,
    onOpenSolar: () -> Unit,
    onOpenPoem: (Poem) -> Unit,
) {
    // collectAsState() with no initial value implies quizRecords is a StateFlow. Each emission
    // recomposes the readers of records: the quiz card subtitle and the conditional recent-play
    // section.
    val records by AppRepository.quizRecords.collectAsState()
    // remember without keys reads this once, when the screen enters composition. A check-in made
    // elsewhere shows here only after the screen leaves composition and comes back.
    val checked = remember { AppRepository.isCheckedToday() }
    // take(3) yields at most three characters. A shorter list gives fewer chips, and an empty list
    // leaves only the hint text in the row.
    val featured = remember { AppRepository.feihuaChars().take(3) }
    // Fixed for the life of this composition. The poem card below shows this same instance and
    // passes it to onOpenPoem.
    val poem = remember { AppRepository.todayPoem() }

    PullRefreshBox(Modifier.fillMaxSize(), showToast) {
        // The 116 dp bottom content padding is added on top of the BottomSpacer item at the end of
        // the list.
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 116.dp)) {
            item { ScreenHeader("玩一玩", "飞花令 · 诗词接龙 · 签到 · 节气等你玩") }

            // 飞花令入口（含随机令字）
            item {
                // Modifier order matters here. Clip comes before background so the gradient
                // follows the rounded corners. Clickable comes after clip so the touch ripple is
                // clipped too. The final padding insets the content while the whole 186 dp card
                // stays tappable.
                Box(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).height(186.dp)
                        .clip(RoundedCornerShape(28.dp))
                        .background(Brush.linearGradient(listOf(XsCeladon, XsCeladonDeep, XsCeladonMid)))
                        .clickable { onOpenFeihualing() }
                        .padding(20.dp)
                ) {
                    // A Box draws its children in order, so this faint decorative circle at the
                    // bottom-end corner sits underneath the column content.
                    Box(
                        Modifier.align(Alignment.BottomEnd).size(130.dp).clip(CircleShape)
                            .background(XsCeladonSoft.copy(alpha = 0.12f))
                    )
                    Column(modifier = Modifier.fillMaxSize()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            SealBadge("令", 28.dp)
                            Spacer(Modifier.width(10.dp))
                            Eyebrow("飞花令", XsIvorySoft)
                            // The weighted spacer takes all the free width and pushes the
                            // call-to-action text to the right edge.
                            Spacer(Modifier.weight(1f))
                            Text("去应令 →", color = XsIvory.copy(alpha = 0.9f), fontSize = 11.sp)
                        }
                        // This weighted spacer fills the vertical gap, so the headline and the
                        // chips sit at the bottom of the fixed-height card.
                        Spacer(Modifier.weight(1f))
                        Text(
                            "一字落，百句来", color = XsIvory, fontSize = 25.sp,
                            fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif, letterSpacing = 2.sp
                        )
                        Spacer(Modifier.height(8.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            featured.forEach { ch ->
                                Text(
                                    ch,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(8.dp))
                                        .background(XsIvory.copy(alpha = 0.16f))
                                        .padding(horizontal = 10.dp, vertical = 4.dp),
                                    color = XsIvory,
                                    fontSize = 13.sp,
                                    fontFamily = FontFamily.Serif,
                                )
                            }
                            // Its top padding of 4 dp matches the chips' vertical padding, so the
                            // hint lines up with the chip text under Alignment.Top.
                            Text("任选令字", modifier = Modifier.padding(top = 4.dp), color = XsIvorySoft.copy(alpha = 0.8f), fontSize = 11.sp)
                        }
                    }
                }
            }

            // 玩法入口
            item {
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // With no records the subtitle is fixed text. Otherwise it shows the best
                    // score: a bestQuizScore() of 80 gives "最高 80 分". The call runs in
                    // composition, so it is evaluated again whenever records changes.
                    EntryCard("答", "诗词接龙", if (records.isEmpty()) "十题一轮" else "最高 ${AppRepository.bestQuizScore()} 分", Modifier.weight(1f), onOpenQuiz)
                    // Uses the remembered checked snapshot, so this label does not update while
                    // the screen stays composed.
                    EntryCard("签", "雅集打卡", if (checked) "今日已签到" else "今日未签到", Modifier.weight(1f), onOpenCheckin)
                    // currentSolarTerm() is called on every composition of this item. Only its
                    // name is shown.
                    EntryCard("时", "节气笺", AppRepository.currentSolarTerm().name, Modifier.weight(1f), onOpenSolar)
                }
            }

            // 成长可视
            item {
                SectionHeader("我的诗性")
                Row(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(24.dp))
                        .background(XsWhite)
                        .padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // The three cells share the row through SpaceEvenly. Each value is converted
                    // to text here, and StatCell only lays it out.
                    StatCell("累计签到", AppRepository.totalCheckinDays().toString(), "天")
                    // Reads the same bestQuizScore() as the quiz entry card, so the two numbers
                    // agree.
                    StatCell("夺魁题数", AppRepository.bestQuizScore().toString(), "分")
                    // The figure is the size of AppRepository.poems, taken when this item
                    // composes.
                    StatCell("浏览佳句", AppRepository.poems.size.toString(), "首")
                }
            }

            // 每日一首（点开详情）
            item { SectionHeader("每日一首", "轮播随机循环") }
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(XsMist)
                        .clickable { onOpenPoem(poem) }
                        .padding(18.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives this column all the width the chevron does not use, so a
                    // long title or first line cannot push the chevron off the card.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(poem.title, color = XsInk, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                        Spacer(Modifier.height(6.dp))
                        // The first line is limited to one line and ends with an ellipsis when it
                        // is too long.
                        Text(poem.firstLine, color = XsInkSoft, fontSize = 13.sp, fontFamily = FontFamily.Serif, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Spacer(Modifier.height(8.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // An 18×1 dp brass rule that sets off the dynasty and author line.
                            Box(Modifier.size(width = 18.dp, height = 1.dp).background(XsBrass))
                            Spacer(Modifier.width(8.dp))
                            Text("${poem.dynasty} · ${poem.author}", color = XsInkFaint, fontSize = 10.sp)
                        }
                    }
                    Text("›", color = XsCeladon, fontSize = 20.sp)
                }
            }

            // 玩乐记录
            if (records.isNotEmpty()) {
                // The header action calls clearQuizRecords(). If that empties quizRecords, the
                // isNotEmpty check above drops this whole section on the next recomposition.
                item { SectionHeader("最近玩乐", "清空") { AppRepository.clearQuizRecords() } }
                // The first three records in the repository's own order. Any sorting is left to
                // AppRepository.
                val recent = records.take(3)
                // No key is given, so these rows are identified by their position in recent.
                items(recent) { rec ->
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 20.dp, vertical = 5.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(18.dp))
                            .background(XsWhite)
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        SealBadge("鉴", 26.dp)
                        Spacer(Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text("古诗竞速鉴赏", color = XsInk, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                            Spacer(Modifier.height(3.dp))
                            // timeLabel and percent come straight from the record and are not
                            // formatted here.
                            Text("${rec.timeLabel} · ${rec.percent}% 正确率", color = XsInkFaint, fontSize = 9.sp)
                        }
                        Text("${rec.score}分", color = XsCeladonDeep, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            // Ends the list, in addition to the bottom content padding set on the LazyColumn.
            item { BottomSpacer() }
        }
    }
}

/**
 * Renders one tappable game card: a mark in a rounded tile, a bold title and a single-line
 * subtitle. The caller's modifier is applied first, so a weight from the row applies to the outer
 * size before clip, background, click and padding are added.
 */
@Composable
internal fun EntryCard(mark: String, title: String, sub: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(34.dp).clip(RoundedCornerShape(11.dp)).background(XsMist),
            contentAlignment = Alignment.Center,
        ) { Text(mark, color = XsCeladonDeep, fontSize = 15.sp, fontFamily = FontFamily.Serif) }
        Spacer(Modifier.height(8.dp))
        Text(title, color = XsInk, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
        Spacer(Modifier.height(3.dp))
        // maxLines = 1 is set with no overflow argument, so a long subtitle is cut at the card
        // edge with no ellipsis.
        Text(sub, color = XsInkFaint, fontSize = 10.sp, maxLines = 1)
    }
}

/**
 * Shows a large value with a small unit beside it, above a label, all centred in one column.
 */
@Composable
internal fun StatCell(label: String, value: String, unit: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Alignment.Bottom puts both texts on the row's bottom edge. The unit's 4 dp bottom
        // padding then lifts it so the small unit sits higher beside the 21 sp value.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(value, color = XsCeladonDeep, fontSize = 21.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
            Text(unit, modifier = Modifier.padding(start = 2.dp, bottom = 4.dp), color = XsInkFaint, fontSize = 9.sp)
        }
        Spacer(Modifier.height(3.dp))
        Text(label, color = XsInkFaint, fontSize = 10.sp)
    }
}
