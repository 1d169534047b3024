/*
 * Builds the home tab: a header, the search entry, the day's poem card, a strip of short poems, a
 * mood strip, four game entries, and the featured collections, all in one LazyColumn inside
 * PullRefreshBox. Today's poem, the short poems and the collections are remembered against
 * AppRepository.dataVersion, so a pull that bumps the version makes them be read again, while the
 * mood list is read on each composition. Section headings and the 20dp gap come from the lambdas
 * held in ComposableSingletonsHomeScreen. SearchEntry and CollectionCard are also used by
 * ExploreScreen; ShortPoemCard is internal to this package.
 */
package com.lanmevia.adapp.ui.screen.home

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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import com.lanmevia.adapp.data.Mood
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.data.PoemCollection
import com.lanmevia.adapp.ui.components.BottomSpacer
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PullRefreshBox
import com.lanmevia.adapp.ui.components.ScreenHeader
import com.lanmevia.adapp.ui.components.SealBadge
import com.lanmevia.adapp.ui.screen.play.EntryCard
import com.lanmevia.adapp.ui.theme.XsBrass
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsIvorySoft
import com.lanmevia.adapp.ui.theme.XsMist

/**
 * Takes only callbacks: showToast for refresh messages and one opener for each destination.
 */
@Composable
fun HomeScreen(
    showToast: (String) -> Unit,
    onOpenPoem: (Poem) -> Unit,
    onOpenSearch: () -> Unit,
    onOpenMood: (Mood) -> Unit,
    onOpenFeihualing: () -> Unit,
    onOpenQuiz: () -> Unit,
    onOpenCheckin: () -> Unit,
    onOpenSolar: () -> Unit,
    onOpenCollection: (PoemCollection) -> Unit,
) {
    // reload() bumps dataVersion after a pull to refresh; keying on it re-reads the content.
    val version by AppRepository.dataVersion.collectAsState()
    // todayPoem and shortPoems run again only when the version changes, not on every
    // recomposition.
    val today = remember(version) { AppRepository.todayPoem() }
    val shorts = remember(version) { AppRepository.shortPoems() }
    // A copy, because reload() clears and refills the repository's list in place.
    val collections = remember(version) { AppRepository.collections.toList() }
    // Not remembered, so each recomposition reads AppRepository.moods afresh.
    val moods = AppRepository.moods

    // showToast is passed through so the pull-to-refresh reload can report its result.
    PullRefreshBox(Modifier.fillMaxSize(), showToast) {
        // The 116dp bottom padding keeps the last card above MainScreen's floating tab bar.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 116.dp)) {
            item { ScreenHeader("今日", "小赏一阕，自有山河") }
            item { SearchEntry(onOpenSearch) }

            // 今日一首
            item {
                // Modifier order: the outer 20/6dp padding is margin, then clip shapes both the
                // gradient and the ripple, and the inner 22dp padding lies inside the clickable
                // area.
                Column(
                    Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp)
                        .clip(RoundedCornerShape(28.dp))
                        .background(Brush.linearGradient(listOf(XsCeladon, XsCeladonDeep)))
                        .clickable { onOpenPoem(today) }
                        .padding(22.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        SealBadge("今", 28.dp)
                        Spacer(Modifier.width(10.dp))
                        Eyebrow("今日一首", XsIvorySoft)
                    }
                    Spacer(Modifier.height(16.dp))
                    Text(today.title, color = XsIvory, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                    Spacer(Modifier.height(4.dp))
                    Text("${today.dynasty} · ${today.author}", color = XsIvorySoft, fontSize = 12.sp)
                    Spacer(Modifier.height(14.dp))
                    // Only the first two lines are shown; a one-line poem shows just one.
                    today.lines.take(2).forEach {
                        Text(it, color = XsIvory, fontSize = 16.sp, fontFamily = FontFamily.Serif, lineHeight = 28.sp)
                    }
                    Spacer(Modifier.height(12.dp))
                    // 90% opacity softens the link text against the title.
                    Text("读全诗 →", color = XsIvory.copy(alpha = 0.9f), fontSize = 11.sp)
                }
            }

            // 短诗一行横滑
            item(content = ComposableSingletonsHomeScreen.spacer)
            // 24dp start padding, 4dp more than the cards' 20dp, lines the label up with the card
            // text.
            item { Eyebrow("小诗短章", modifier = Modifier.padding(start = 24.dp, bottom = 10.dp)) }
            item {
                // The count, the key lookup, the content-type lookup and the item content all come
                // from the same shorts list and must stay in step; the key lambda takes each
                // element as a Poem and uses its id.
                val content = PoemItemContent(shorts, onOpenPoem)
                LazyRow(contentPadding = PaddingValues(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Each index is drawn by calling the prepared content inside the item scope.
                    items(
                        shorts.size,
                        PoemItemKeyLookup({ (it as Poem).id }, shorts),
                        PoemItemTypeLookup(PoemItemNullMapping, shorts),
                    ) { with(content) { invoke(it) } }
                }
            }

            item(content = ComposableSingletonsHomeScreen.sectionMood)
            item {
                LazyRow(contentPadding = PaddingValues(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // No key is given, so mood items are tracked by position.
                    items(moods.size, contentType = MoodItemTypeLookup(MoodItemNullMapping, moods), itemContent = MoodRowItemContent(moods, onOpenMood))
                }
            }

            item(content = ComposableSingletonsHomeScreen.sectionFun)
            item {
                // Each of the four EntryCards has weight 1f: on a 360dp-wide screen that leaves
                // 360 − 40 − 30 = 290dp, or 72.5dp per card.
                Row(Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    EntryCard("令", "飞花令", "", Modifier.weight(1f), onOpenFeihualing)
                    EntryCard("答", "诗词接龙", "", Modifier.weight(1f), onOpenQuiz)
                    EntryCard("签", "雅集打卡", "", Modifier.weight(1f), onOpenCheckin)
                    EntryCard("时", "节气笺", "", Modifier.weight(1f), onOpenSolar)
                }
            }

            item(content = ComposableSingletonsHomeScreen.sectionFeatured)
            // Built from the same collections list that is passed to the key and content-type
            // lookups.
            val collectionContent = CollectionItemContent(collections, onOpenCollection)
            items(
                collections.size,
                CollectionItemKeyLookup({ (it as PoemCollection).id }, collections),
                CollectionItemTypeLookup(CollectionItemNullMapping, collections),
            ) { with(collectionContent) { invoke(it) } }

            // The end spacer clears the navigation bar, on top of the 116dp content padding.
            item { BottomSpacer() }
        }
    }
}

/** 搜索入口：只是一个按钮，输入在搜索页里。Explore 也用它。 */
@Composable
internal fun SearchEntry(onClick: () -> Unit) {
    // Modifier order: a 20/8dp outer margin, a fixed 44dp height, then a clipped pill whose whole
    // inner area is tappable, with 16dp padding inside.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp).height(44.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description, because the hint text beside it already labels the control.
        Icon(Icons.Default.Search, contentDescription = null, modifier = Modifier.size(17.dp), tint = XsInkFaint)
        Spacer(Modifier.width(8.dp))
        Text("搜标题、诗人、诗句", color = XsInkFaint, fontSize = 13.sp)
    }
}

/**
 * Draws one card of the short-poem strip: every line of the poem, then a brass rule and the
 * attribution.
 */
@Composable
internal fun ShortPoemCard(poem: Poem, onClick: () -> Unit) {
    // A fixed 220dp width keeps cards equal in the horizontal strip.
    Column(
        Modifier.width(220.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(18.dp)
    ) {
        // Short poems have 2–4 lines, so the whole poem fits on the card.
        poem.lines.forEach {
            // Each line is cut to one line, so an unusually long line ellipsizes rather than
            // wrapping.
            Text(it, color = XsInk, fontSize = 15.sp, fontFamily = FontFamily.Serif, lineHeight = 26.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An 18×1dp brass rule sits before the attribution.
            Box(Modifier.size(width = 18.dp, height = 1.dp).background(XsBrass))
            Spacer(Modifier.width(8.dp))
            // Formatted as author《title》 and ellipsized on one line.
            Text("${poem.author}《${poem.title}》", color = XsInkFaint, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Carries its own 20dp side margin, so it sits in a LazyColumn like the other home cards. */
@Composable
internal fun CollectionCard(collection: PoemCollection, onClick: () -> Unit) {
    // The outer padding acts as the margin between stacked cards; clip, background and click share
    // the 22dp rounded shape.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 40dp seal, which SealBadge draws with a 20sp glyph.
        SealBadge(collection.mark, 40.dp)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(collection.title, color = XsInk, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
            Spacer(Modifier.height(4.dp))
            // The description is capped at two lines.
            Text(collection.desc, color = XsInkSoft, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(4.dp))
            // The count is the size of poemIds, not the number of poems looked up.
            Text("${collection.poemIds.size} 首", color = XsCeladon, fontSize = 11.sp)
        }
        Text("›", color = XsInkFaint, fontSize = 18.sp)
    }
}
