/*
 * Shows two tabbed lists drawn from AppRepository: liked poems and saved notes, each kept current
 * through collectAsState. A single remembered tab index drives everything, with 0 meaning likes
 * and any other value meaning notes: the top bar title and count, the highlighted pill and the
 * list body. Tapping a poem row or a note card resolves a Poem and passes it to onOpenPoem, while
 * onBack goes straight to the top bar.
 */
package com.lanmevia.adapp.ui.screen.favorites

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.ui.components.EmptyView
import com.lanmevia.adapp.ui.components.PageTopBar
import com.lanmevia.adapp.ui.components.PoemRow
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun FavoritesScreen(
    initialTab: Int = 0,
    onBack: () -> Unit,
    onOpenPoem: (Poem) -> Unit,
) {
    // initialTab is read only on first composition because remember has no key, so later changes
    // to the argument do not move the selected tab.
    var tab by remember { mutableIntStateOf(initialTab) }
    // Each collected list recomposes the screen when the repository emits, so the subtitle count
    // and list contents stay in step with likes and notes.
    val likes by AppRepository.likes.collectAsState()
    val notes by AppRepository.notes.collectAsState()

    Column(Modifier.fillMaxSize()) {
        // The subtitle counts whichever list is showing, e.g. tab 0 with 3 likes gives "共 3 首",
        // and tab 1 with 5 notes gives "共 5 条".
        PageTopBar(
            title = if (tab == 0) "我的收藏" else "我的札记",
            onBack = onBack,
            subtitle = "共 ${if (tab == 0) likes.size else notes.size} ${if (tab == 0) "首" else "条"}",
        )
        // segmented tabs
        Row(Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top) {
            // Pill indices 0 and 1 match the tab values; an initialTab of 2 would highlight
            // neither pill yet still show notes, since only 0 selects likes.
            listOf("收藏", "札记").forEachIndexed { i, label ->
                val sel = tab == i
                // clip comes before background and clickable, so both the fill and the touch
                // ripple are bounded by the circle, and the padding added last is part of the
                // tappable area.
                Text(
                    text = label,
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(if (sel) XsCeladonDeep else MaterialTheme.colorScheme.surface)
                        .clickable { tab = i }
                        .padding(horizontal = 20.dp, vertical = 8.dp),
                    color = if (sel) XsIvory else XsInkSoft,
                    fontSize = 13.sp
                )
            }
        }

        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 32.dp)
        ) {
            if (tab == 0) {
                // An empty list becomes a single EmptyView item rather than no rows.
                if (likes.isEmpty()) item { EmptyView(text = "书签里还空着。在诗词卡片点 ❤ 即可加入。") }
                else itemsIndexed(likes, key = { _, p -> p.id }) { i, p ->
                    PoemRow(poem = p, index = i, onClick = { onOpenPoem(p) })
                }
            } else {
                // LazyColumn needs unique keys, so each note id may appear only once in notes.
                if (notes.isEmpty()) item { EmptyView(text = "札记空着。点卡片的 ✎ 在此记下你的领悟。") }
                else items(notes, key = { it.id }) { n ->
                    val p = AppRepository.poem(n.id)
                    // The click looks the poem up again by note id, and does nothing if no poem
                    // exists.
                    Surface(
                        Modifier.fillMaxWidth().padding(top = 10.dp).clickable { AppRepository.poem(n.id)?.let(onOpenPoem) },
                        shape = RoundedCornerShape(18.dp),
                        color = MaterialTheme.colorScheme.surface
                    ) {
                        Column(Modifier.padding(16.dp)) {
                            // The weighted Spacer pushes the dynasty label to the right edge of
                            // the title row.
                            Row { Text(n.title, style = MaterialTheme.typography.titleSmall); Spacer(Modifier.weight(1f))
                                Text(p?.dynasty.orEmpty(), style = MaterialTheme.typography.labelSmall) }
                            // The note's save time as a date, e.g. "2024-03-07".
                            Text("${p?.author.orEmpty()} · ${SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(n.time))}", style = MaterialTheme.typography.bodySmall)
                            Spacer(Modifier.height(8.dp))
                            Text(n.note, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }
        }
    }
}
