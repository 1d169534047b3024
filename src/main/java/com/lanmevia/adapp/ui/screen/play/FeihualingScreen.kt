/*
 * Renders the flying-flower verse game: the user picks one character from the repository's list,
 * and the screen lists the verse lines `AppRepository.feihuaLines` returns for it. The only local
 * state is the selected `char`; `hits` is remembered with `char` as its key. Tapping a `CharCell`
 * writes `char`, which triggers a recomposition and a new lookup. Tapping a line card hands its
 * `Poem` to `onOpenPoem`, and `onBack` is passed through to `PageTopBar`.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PageTopBar
import com.lanmevia.adapp.ui.components.highlighted
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsCeladonMid
import com.lanmevia.adapp.ui.theme.XsCeladonSoft
import com.lanmevia.adapp.ui.theme.XsCinnabar
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsIvorySoft
import com.lanmevia.adapp.ui.theme.XsMist

/** 飞花令：选一字 → 列所有与该字相关诗句，点击打开对应诗文 */
@Composable
fun FeihualingScreen(onBack: () -> Unit, onOpenPoem: (Poem) -> Unit) {
    // Remembered without a key, so the character list is fetched once while this screen stays in
    // composition, not on every recomposition.
    val chars = remember { AppRepository.feihuaChars() }
    // If the repository returns an empty list, "月" becomes the selected character, even though the
    // grid below then has no cells to tap.
    var char by remember { mutableStateOf(chars.firstOrNull() ?: "月") }
    // Keyed on `char`, so the lookup reruns only when the selection changes. For example,
    // switching from 月 to 花 fetches a new list, but a recomposition with the same character reuses
    // the old one.
    val hits = remember(char) { AppRepository.feihuaLines(char) }

    Column(modifier = Modifier.fillMaxSize()) {
        PageTopBar("飞花令", onBack, subtitle = "一字落，百句来")

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
        ) {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(26.dp))
                        .background(Brush.linearGradient(listOf(XsCeladon, XsCeladonDeep, XsCeladonMid)))
                        .padding(20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier.clip(RoundedCornerShape(20.dp))
                            .background(XsIvory.copy(alpha = 0.14f))
                            .padding(horizontal = 18.dp, vertical = 12.dp),
                    ) {
                        // Shows the selected character large in the badge; it updates as soon as a
                        // cell is tapped.
                        Text(char, color = XsIvory, fontSize = 38.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                    }
                    Spacer(Modifier.width(16.dp))
                    // Weight 1 makes this column take all the width left after the badge and
                    // spacer.
                    Column(modifier = Modifier.weight(1f)) {
                        Eyebrow("当前令字", XsIvorySoft)
                        Spacer(Modifier.height(6.dp))
                        // The same `hits.size` appears again in the list header below, so the two
                        // counts always agree.
                        Text("已寻得 ${hits.size} 句", color = XsIvory, fontSize = 16.sp, fontFamily = FontFamily.Serif)
                        Spacer(Modifier.height(8.dp))
                        Text("点选下方令字即可重开一令", color = XsIvorySoft.copy(alpha = 0.8f), fontSize = 10.sp)
                    }
                }
            }

            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 18.dp, bottom = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Eyebrow("选令字")
                    // The weighted spacer pushes the count text to the right edge of the row.
                    Spacer(Modifier.weight(1f))
                    Text("共 ${chars.size} 字可选", color = XsInkFaint, fontSize = 10.sp)
                }
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Splits the characters into rows of 8. For example, 20 characters give rows
                    // of 8, 8 and 4. An empty list draws no rows.
                    chars.chunked(8).forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            // Each cell gets weight 1, so the 8 slots in a row share its width
                            // equally.
                            row.forEach { c ->
                                CharCell(c, c == char, Modifier.weight(1f)) { char = c }
                            }
                            // Pads a short last row with weighted spacers. In the example of 4
                            // cells, 4 spacers keep those cells as wide as cells in full rows.
                            repeat(8 - row.size) { Spacer(Modifier.weight(1f)) }
                        }
                    }
                }
            }

            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Eyebrow("含「$char」的诗句")
                    Spacer(Modifier.weight(1f))
                    Text("${hits.size} 句", color = XsInkFaint, fontSize = 10.sp)
                }
            }
            // With no hits, the list shows a single placeholder item instead of line cards.
            if (hits.isEmpty()) {
                item {
                    noLinesView()
                }
            } else {
                // Each key is built from the poem id and the line text. LazyColumn requires keys
                // to be unique among the items and throws if two items share one. Tapping a card
                // passes that hit's whole `Poem` to `onOpenPoem`.
                items(
                    hits, key = { it.poem.id + it.line },
                ) { h ->
                    Column(
                        modifier = Modifier.fillMaxWidth()
                            .padding(vertical = 5.dp)
                            .clip(RoundedCornerShape(18.dp))
                            .background(MaterialTheme.colorScheme.surface)
                            .clickable { onOpenPoem(h.poem) }
                            .padding(16.dp),
                    ) {
                        // 句句高亮匹配字
                        Text(
                            text = highlighted(h.line, char, XsInk, XsCinnabar),
                            fontSize = 16.sp, fontFamily = FontFamily.Serif,
                            letterSpacing = 0.8.sp, lineHeight = 28.sp,
                        )
                        // Below the highlighted line sits a source row: a short rule, the author
                        // and title, and a chevron.
                        Spacer(Modifier.height(8.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Draws a 14×1 dp horizontal stroke as a lead-in to the source text.
                            Box(Modifier.width(14.dp).height(1.dp).background(XsCeladonSoft))
                            Spacer(Modifier.width(6.dp))
                            // Formatted as author《title》 on one line, with an ellipsis when too
                            // long. Weight 1 keeps the chevron pinned at the right.
                            Text("${h.poem.author}《${h.poem.title}》", modifier = Modifier.weight(1f),
                                color = XsInkFaint, fontSize = 10.sp,
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text("›", color = XsCeladon, fontSize = 14.sp)
                        }
                    }
                }
            }
        }
    }
}

/**
 * A single selectable character tile. When `selected` is true it uses a deep celadon fill with
 * bold ivory text; otherwise it uses a mist fill with soft ink text. The caller supplies the width
 * through `modifier`, here a row weight, while the height is fixed at 42 dp.
 */
@Composable
private fun CharCell(char: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .height(42.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(if (selected) XsCeladonDeep else XsMist)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Text color and weight follow the same `selected` flag as the background, so the tile and
        // its label always switch together.
        Text(char, color = if (selected) XsIvory else XsInkSoft,
            fontSize = 16.sp, fontFamily = FontFamily.Serif, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
    }
}
