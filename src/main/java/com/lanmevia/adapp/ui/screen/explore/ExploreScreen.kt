/*
 * Builds the Explore tab as one LazyColumn: a header and search entry, then three facet sections
 * for dynasty, genre and theme laid out as rows of three cards, a horizontal poet strip, and the
 * topic collections. The facets, poets and collections are taken from AppRepository once, in
 * unkeyed remember blocks, so unlike the home tab this screen does not follow dataVersion and
 * keeps what it read on first composition. Every tap is passed out through the navigation
 * callbacks. FacetCard adds a poem count to each facet.
 */
package com.lanmevia.adapp.ui.screen.explore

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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.data.PoemCollection
import com.lanmevia.adapp.data.Poet
import com.lanmevia.adapp.data.PoetryFacet
import com.lanmevia.adapp.ui.components.BottomSpacer
import com.lanmevia.adapp.ui.components.ScreenHeader
import com.lanmevia.adapp.ui.components.SectionHeading
import com.lanmevia.adapp.ui.screen.home.CollectionCard
import com.lanmevia.adapp.ui.screen.home.SearchEntry
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsMist

/**
 * The caller supplies all navigation through these callbacks; the screen itself holds no
 * navigation state.
 */
@Composable
fun ExploreScreen(
    onOpenSearch: () -> Unit,
    onOpenPoem: (Poem) -> Unit,
    onOpenPoet: (Poet) -> Unit,
    onOpenList: (title: String, axis: String, value: String) -> Unit,
    onOpenCollection: (PoemCollection) -> Unit,
) {
    // Each Triple is heading, subtitle and facet list; the lists are fetched only on first
    // composition.
    val axes = remember {
        listOf(
            Triple("朝代", "循着年代读", AppRepository.dynasties()),
            Triple("体裁", "诗、词、曲各有格律", AppRepository.genres()),
            Triple("题材", "按所写之事寻", AppRepository.themes()),
        )
    }
    // Copies, because a pull to refresh on another tab clears and refills the repository's lists.
    val poets = remember { AppRepository.poets.toList() }
    val collections = remember { AppRepository.collections.toList() }
    // One padding modifier shared by every section heading keeps them aligned with each other.
    val heading = Modifier.padding(horizontal = 20.dp, vertical = 18.dp)

    // The 116dp bottom padding keeps the last card above MainScreen's floating tab bar.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 116.dp)) {
        item { ScreenHeader("寻诗", "朝代 · 体裁 · 题材 · 诗人 · 专题") }
        item { SearchEntry(onOpenSearch) }

        // Each axis adds one heading item plus one item per chunk; seven facets give rows of 3, 3
        // and 1, and the single card is followed by two weighted spacers.
        axes.forEach { (title, subtitle, facets) ->
            item { SectionHeading(title, subtitle, heading) }
            // Three cards a row; a short last row keeps its cards at the same width.
            items(facets.chunked(3)) { row ->
                Row(Modifier.padding(horizontal = 20.dp, vertical = 5.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The facet name is passed as both the list title and the filter value, along
                    // with the facet's axis.
                    row.forEach { f -> FacetCard(f, Modifier.weight(1f)) { onOpenList(f.name, f.axis, f.name) } }
                    repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }

        item { SectionHeading("诗人", "与一位诗人相识", heading) }
        item {
            // A horizontally scrolling strip nested inside one item of the vertical list.
            LazyRow(contentPadding = PaddingValues(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Keys are poet ids, so each id must be unique in the list; LazyRow rejects
                // duplicate keys.
                items(poets, key = { it.id }) { PoetCard(it) { onOpenPoet(it) } }
            }
        }

        item { SectionHeading("专题", "一组诗读懂一种气象", heading) }
        // Keyed by collection id under the same uniqueness rule; CollectionCard brings its own
        // 20dp side margin.
        items(collections, key = { it.id }) { CollectionCard(it) { onOpenCollection(it) } }

        // The end spacer adds the navigation bar inset on top of the 116dp content padding.
        item { BottomSpacer() }
    }
}

/** Shows the facet with how many built-in poems it holds. */
@Composable
internal fun FacetCard(facet: PoetryFacet, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // countOf filters every poem, so it runs once per facet rather than on each recomposition.
    val count = remember(facet) { AppRepository.countOf(facet) }
    // fillMaxWidth fills whatever share the caller's weight gives, so the three cards in a row are
    // equal.
    Column(
        modifier.fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(facet.mark, color = XsCeladon, fontSize = 20.sp, fontFamily = FontFamily.Serif, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(facet.name, color = XsInk, fontSize = 13.sp, maxLines = 1)
        Spacer(Modifier.height(2.dp))
        // Shows the remembered count, e.g. "12 首"; a facet with no poems shows "0 首".
        Text("$count 首", color = XsInkFaint, fontSize = 10.sp)
    }
}

/**
 * Draws one entry of the poet strip: a round mark badge, the name and the dynasty.
 */
@Composable
private fun PoetCard(poet: Poet, onClick: () -> Unit) {
    // A fixed 92dp width makes every card in the strip the same size whatever the name length.
    Column(
        Modifier.width(92.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 44dp mist-coloured circle holding the poet's mark in deep celadon.
        Box(Modifier.size(44.dp).clip(CircleShape).background(XsMist), contentAlignment = Alignment.Center) {
            Text(poet.mark, color = XsCeladonDeep, fontSize = 18.sp, fontFamily = FontFamily.Serif)
        }
        Spacer(Modifier.height(8.dp))
        // One line without an ellipsis, so a long name is cut off at the card edge.
        Text(poet.name, color = XsInk, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif, maxLines = 1)
        Spacer(Modifier.height(2.dp))
        Text(poet.dynasty, color = XsInkFaint, fontSize = 10.sp, maxLines = 1)
    }
}
