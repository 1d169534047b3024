/*
 * Shows a scrollable list of poems for one collection, picked by an axis key and a value, with an
 * optional mood banner and a dynasty filter. The poem list is looked up in AppRepository once per
 * axis and value pair. A list of dynasty chips is built from it, and the selected chip narrows it
 * to the visible rows. Picking a chip changes only local state, so the list is filtered again
 * without a new repository query, and tapping a row passes its poem to onOpenPoem.
 */
package com.lanmevia.adapp.ui.screen.poem

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PageTopBar
import com.lanmevia.adapp.ui.components.PillChip
import com.lanmevia.adapp.ui.components.PoemRow
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsFaint
import com.lanmevia.adapp.ui.theme.XsHairline
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsMist

/** 作者 / 朝代 / 体裁 / 主题 / 心境 的诗词集合列表。 */
@Composable
fun PoemListScreen(
    title: String,
    axis: String,
    value: String,
    onBack: () -> Unit,
    onOpenPoem: (Poem) -> Unit,
) {
    // This lookup runs on every recomposition, outside remember. It is null for any axis other
    // than "mood", and also when moodById finds no match. It controls the subtitle, the banner and
    // the mood branch below.
    val mood = if (axis == "mood") AppRepository.moodById(value) else null
    // Keyed on axis and value, so changing the collection recomputes the list. An unknown axis
    // falls back to the full AppRepository.poems.
    val poems = remember(axis, value) {
        when (axis) {
            "author" -> AppRepository.poemsByAuthor(value)
            "dynasty" -> AppRepository.poems.filter { it.dynasty == value }
            "genre" -> AppRepository.poems.filter { it.genre == value }
            "theme" -> AppRepository.poems.filter { it.theme == value }
            // 心境列表由 AppRepository.moodPoems 产出，未知心境为空列表。
            "mood" -> mood?.let { AppRepository.moodPoems(it) }.orEmpty()
            else -> AppRepository.poems
        }
    }
    // "全部" means no dynasty filter. This state has no keys, so it is not reset when axis or value
    // change.
    var dynasty by remember { mutableStateOf("全部") }
    // Dynasties keep the order in which they first appear. For example, poems from 唐, 宋, 唐 give
    // the chips "全部", "唐", "宋".
    val dynastyChips = remember(poems) { listOf("全部") + poems.map { it.dynasty }.distinct() }
    val visible = if (dynasty == "全部") poems else poems.filter { it.dynasty == dynasty }

    Column(Modifier.fillMaxSize()) {
        // Without a mood, the count is of all poems in the collection, not only the visible ones.
        PageTopBar(title, onBack, subtitle = if (mood != null) "心境 · ${mood.line}" else "共 ${poems.size} 首")
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
        ) {
            if (mood != null) item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).clip(RoundedCornerShape(22.dp)).background(XsMist).padding(18.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(mood.mark, color = XsCeladon, fontSize = 30.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                    Spacer(Modifier.width(14.dp))
                    Column(Modifier.weight(1f)) {
                        Eyebrow("心境笺 · ${mood.name}")
                        Spacer(Modifier.height(5.dp))
                        Text(mood.line, color = XsInkSoft, fontSize = 13.sp)
                    }
                }
            }
            // A size above 2 means at least two distinct dynasties. With only one dynasty, both of
            // its chips would show the same list, so the row is left out.
            if (dynastyChips.size > 2) item {
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(dynastyChips) { c ->
                        PillChip(label = c, active = dynasty == c, onClick = { dynasty = c })
                    }
                }
            }
            // This also covers an unknown mood, a collection with no poems, and a chip that
            // matches nothing.
            if (visible.isEmpty()) {
                item { Text("（此阶段无诗词）", color = XsFaint, fontSize = 14.sp, modifier = Modifier.padding(vertical = 30.dp)) }
            } else {
                // Keying rows by poem id keeps each row's identity when the filter changes, so ids
                // must be unique within visible. The index i is the position in the filtered list,
                // so numbering starts again after filtering.
                itemsIndexed(visible, key = { _, p -> p.id }) { i, poem ->
                    PoemRow(poem, index = i, onClick = { onOpenPoem(poem) })
                    HorizontalDivider(color = XsHairline)
                }
            }
        }
    }
}
