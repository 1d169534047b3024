/*
 * Two Compose screens that each list poems under a header card: one for a poet, one for a
 * collection. Each loads its poems once through AppRepository, remembered by the owner's id, and
 * shows a top bar with the poem count. Below the top bar a LazyColumn shows a header card item, a
 * section-header item, and one PoemRow with a divider per poem, keyed by poem id. Tapping a row
 * passes that poem to onOpenPoem, and the bar's back action calls onBack. Only the poet screen has
 * an empty-list placeholder, and only the collection screen has a not-found path.
 */
package com.lanmevia.adapp.ui.screen.poet

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.data.Poet
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PageTopBar
import com.lanmevia.adapp.ui.components.PoemRow
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsHairline
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsMist

/** 诗人详情：诗人碑（分类墨标 + 朝代 + 简介），下接其作品。 */
@Composable
fun PoetDetailScreen(
    poet: Poet,
    onBack: () -> Unit,
    onOpenPoem: (Poem) -> Unit,
) {
    // The lookup runs again only when poet.id changes, although the query itself matches poems by
    // poet.name.
    val poems = remember(poet.id) { AppRepository.poemsByAuthor(poet.name) }

    Column(Modifier.fillMaxSize()) {
        // The subtitle count comes from the remembered list, so 12 poems give "收录 12 首".
        PageTopBar(
            title = poet.name,
            onBack = onBack,
            subtitle = "收录 ${poems.size} 首",
        )

        // There is no top content padding here, because the first card adds its own 8dp vertical
        // padding.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
        ) {
            // 诗人碑
            item {
                // Modifier order matters: the 8dp padding comes before clip and background, so it
                // stays outside the rounded mist panel. The 20dp padding comes after, so it
                // becomes inner spacing.
                Column(
                    Modifier.fillMaxWidth().padding(vertical = 8.dp).clip(RoundedCornerShape(24.dp))
                        .background(XsMist).padding(20.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // This is a fixed 56dp circular badge with poet.mark centred in it.
                        Box(
                            Modifier.size(56.dp).clip(CircleShape).background(XsCeladonDeep),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                poet.mark,
                                color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif,
                            )
                        }
                        Spacer(Modifier.width(14.dp))
                        // weight(1f) gives the name column all the row width left after the 56dp
                        // badge and the 14dp spacer.
                        Column(Modifier.weight(1f)) {
                            Text(
                                poet.name,
                                color = XsInk, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif,
                            )
                            Spacer(Modifier.height(4.dp))
                            // The whole if-expression is the right operand of +, so a blank title
                            // yields the dynasty alone. For example, dynasty "唐" with title "诗仙"
                            // yields "唐 · 诗仙".
                            Text(
                                poet.dynasty + if (poet.title.isBlank()) "" else " · ${poet.title}",
                                color = XsCeladon, fontSize = 11.sp,
                            )
                        }
                    }
                    // An empty or whitespace-only desc drops both spacers, the 1dp hairline and
                    // the text, so the card ends at the name row.
                    if (poet.desc.isNotBlank()) {
                        Spacer(Modifier.height(14.dp))
                        Box(Modifier.fillMaxWidth().height(1.dp).background(XsHairline))
                        Spacer(Modifier.height(12.dp))
                        Text(poet.desc, color = XsInkSoft, fontSize = 13.sp, lineHeight = 24.sp)
                    }
                }
            }

            // 作品栏头
            item {
                // The section header shows a label, a short rule and a right-aligned count.
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 14.dp), verticalAlignment = Alignment.CenterVertically,
                ) {
                    Eyebrow("作品")
                    Spacer(Modifier.width(8.dp))
                    Box(Modifier.size(18.dp, 1.dp).background(XsCeladon))
                    // This weighted spacer takes all leftover width and pushes the count text to
                    // the right edge.
                    Spacer(Modifier.weight(1f))
                    Text("${poems.size} 首", color = XsInkFaint, fontSize = 11.sp)
                }
            }

            // An empty list gets one placeholder item in place of the rows, so the section never
            // appears blank.
            if (poems.isEmpty()) {
                item {
                    Text(
                        "整理中，敬请期待～", color = XsInkFaint, fontSize = 12.sp,
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    )
                }
            } else {
                // Keys are poem ids, so each row keeps its identity when the list changes.
                // LazyColumn rejects duplicate keys, so ids in the list must be unique. The index
                // is passed on to PoemRow along with the poem.
                itemsIndexed(poems, key = { _, p -> p.id }) { index, poem ->
                    PoemRow(poem, index, onClick = { onOpenPoem(poem) })
                    HorizontalDivider(color = XsHairline)
                }
            }
        }
    }
}

/** 诗词集详情：帙脊墨标卡 + 全部词作，复用 PoemRow 条目。 */
@Composable
fun CollectionDetailScreen(
    collectionId: String,
    onBack: () -> Unit,
    onOpenPoem: (Poem) -> Unit,
) {
    // This lookup is not remembered and runs on every recomposition. If several collections share
    // the id, the first match wins.
    val collection = AppRepository.collections.firstOrNull { it.id == collectionId }
    // For an unknown id, only a top bar titled "专题" is drawn, which still offers onBack, and the
    // function returns before any list is built.
    if (collection == null) {
        PageTopBar(title = "专题", onBack = onBack)
        return
    }
    // The poem list is recomputed only when the found collection's id changes.
    val poems = remember(collection.id) { AppRepository.poemsOf(collection) }

    Column(Modifier.fillMaxSize()) {
        PageTopBar(
            title = collection.title,
            onBack = onBack,
            subtitle = "专题 · ${poems.size} 首",
        )

        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
        ) {
            // 帙脊墨标卡
            item {
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 8.dp)
                        .clip(RoundedCornerShape(24.dp)).background(XsCeladonDeep).padding(20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The mark is drawn at 35% white over the deep celadon card, so it reads as a
                    // faint watermark beside the title.
                    Text(
                        collection.mark,
                        color = Color.White.copy(alpha = 0.35f), fontSize = 34.sp,
                        fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif,
                    )
                    Spacer(Modifier.width(16.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            collection.title,
                            color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif,
                        )
                        Spacer(Modifier.height(6.dp))
                        // Unlike the poet card, desc is shown without a blank check, so an empty
                        // desc still leaves the 6dp spacer.
                        Text(
                            collection.desc,
                            color = Color.White.copy(alpha = 0.75f), fontSize = 11.sp, lineHeight = 19.sp,
                        )
                    }
                }
            }

            // This header has no count, because the top-bar subtitle already carries it.
            item {
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 14.dp), verticalAlignment = Alignment.CenterVertically,
                ) {
                    Eyebrow("目录")
                    Spacer(Modifier.width(8.dp))
                    Box(Modifier.size(18.dp, 1.dp).background(XsCeladon))
                }
            }

            // There is no empty-state branch, so an empty collection shows only the card and the
            // header.
            itemsIndexed(poems, key = { _, p -> p.id }) { index, poem ->
                PoemRow(poem, index, onClick = { onOpenPoem(poem) })
                HorizontalDivider(color = XsHairline)
            }
        }
    }
}
