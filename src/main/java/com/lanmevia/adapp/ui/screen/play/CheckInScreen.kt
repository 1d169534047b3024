/*
 * Shows today's check-in state as a card with a toggle button and two counters, then the recorded
 * check-in days, newest first. Card and list both come from AppRepository. checkinDays is
 * collected as Compose state, while isCheckedToday, streakDays and totalCheckinDays are plain
 * calls that run again only when something recomposes the screen. A click toggles today through
 * toggleCheckinToday, then asks the repository again to choose the toast, so the message follows
 * the stored result rather than the value captured when the button was drawn.
 */
package com.lanmevia.adapp.ui.screen.play

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PageTopBar
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsCeladonMid
import com.lanmevia.adapp.ui.theme.XsHairline
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsIvorySoft

/** 雅集打卡：今日签到 / 撤销，连续与累计天数，签到记录。 */
@Composable
fun CheckInScreen(onBack: () -> Unit, showToast: (String) -> Unit) {
    // Read here (not lazily in the list) so a toggle recomposes the whole page; the state, streak
    // and total below are read again then.
    val days = AppRepository.checkinDays.collectAsState().value
    // Not remembered: each composition asks the repository again. This one value drives the card
    // headline, the button label, its background alpha and its text colour.
    val checked = AppRepository.isCheckedToday()

    Column(Modifier.fillMaxSize()) {
        PageTopBar("雅集打卡", onBack, subtitle = "与诗相处的日子")
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
        ) {
            item {
                Column(
                    Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(26.dp))
                        .background(Brush.linearGradient(listOf(XsCeladon, XsCeladonDeep, XsCeladonMid)))
                        .padding(22.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Eyebrow(AppRepository.todayDateStr(), XsIvorySoft)
                    Spacer(Modifier.height(10.dp))
                    Text(
                        if (checked) "今日已签到" else "今日未签到",
                        color = XsIvory, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif,
                    )
                    Spacer(Modifier.height(16.dp))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                        // Both counts are fresh calls on each composition; CheckInStat turns a
                        // value of 5 into the text "5 天".
                        CheckInStat("连续", AppRepository.streakDays())
                        CheckInStat("累计", AppRepository.totalCheckinDays())
                    }
                    Spacer(Modifier.height(18.dp))
                    // When checked, the pill is ivory at 16% alpha with ivory text, so it reads as
                    // a faint undo action; otherwise it is solid ivory with deep celadon text.
                    Text(
                        if (checked) "撤销今日签到" else "今日签到",
                        modifier = Modifier.clip(CircleShape).background(XsIvory.copy(alpha = if (checked) 0.16f else 1f))
                            .clickable {
                                // The toggle runs first, so the reads below see the new state; the
                                // captured checked would still hold the value from before the
                                // click.
                                AppRepository.toggleCheckinToday()
                                // The streak in the success message is read after the toggle, so
                                // it is the count the repository gives once today's change is
                                // stored.
                                showToast(
                                    if (AppRepository.isCheckedToday()) "签到成功，已连续 ${AppRepository.streakDays()} 天"
                                    else "已撤销今日签到"
                                )
                            }
                            .padding(horizontal = 28.dp, vertical = 10.dp),
                        color = if (checked) XsIvory else XsCeladonDeep,
                        fontSize = 14.sp,
                    )
                }
            }
            item(content = checkinTip)
            item(content = tipGap)
            item { Eyebrow("签到记录", modifier = Modifier.padding(vertical = 6.dp)) }
            // With no days, a single placeholder line replaces the list, so the section never
            // appears empty.
            if (days.isEmpty()) {
                item { Text("还没有签到记录", color = XsInkFaint, fontSize = 13.sp, modifier = Modifier.padding(vertical = 30.dp)) }
            } else {
                // yyyy-MM-dd sorts as text, so the newest day comes first.
                items(days.sortedDescending()) { d ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("签", color = XsCeladon, fontSize = 15.sp, fontFamily = FontFamily.Serif)
                        Spacer(Modifier.width(12.dp))
                        // Each day string is shown as stored, without reformatting.
                        Text(d, color = XsInk, fontSize = 14.sp)
                    }
                    // A divider follows every row, the last one included.
                    HorizontalDivider(color = XsHairline)
                }
            }
        }
    }
}

/**
 * Stacks a value over its label in the card; value 3 with label "累计" renders "3 天" in large serif
 * type above "累计" in small soft ivory.
 */
@Composable
private fun CheckInStat(label: String, value: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("$value 天", color = XsIvory, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
        Spacer(Modifier.height(3.dp))
        Text(label, color = XsIvorySoft, fontSize = 11.sp)
    }
}
