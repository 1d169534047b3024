/*
 * Renders one poem with its text laid out horizontally or vertically, then a toolbar for switching
 * layout, liking and writing a note. Below come the reader's note, annotation, translation,
 * appreciation, tags and related poems. Opening records the poem in history once per id. The liked
 * flag, note text, dialog draft and related list are all remembered against poem.id, so opening a
 * related poem resets them. After toggleLike or saveNote the screen reads the value back from
 * AppRepository instead of flipping its own copy. The note editor is an AlertDialog composed after
 * the page; it shows whenever draft is non-null and closes when draft is set back to null.
 */
package com.lanmevia.adapp.ui.screen.poem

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PageTopBar
import com.lanmevia.adapp.ui.components.PillChip
import com.lanmevia.adapp.ui.components.PoemRow
import com.lanmevia.adapp.ui.components.VerticalPoem
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsCinnabar
import com.lanmevia.adapp.ui.theme.XsHairline
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsMist

/** 诗词详情：正文（横排/竖排）、收藏、札记、注释译文赏析、相关诗。 */
@Composable
fun PoemDetailScreen(
    poem: Poem,
    onBack: () -> Unit,
    onOpenPoem: (Poem) -> Unit,
    showToast: (String) -> Unit,
) {
    // The same prefs object supplies the layout and text size and is written by the layout chips.
    val prefs = AppRepository.prefs
    // Keyed on the id, so recompositions do not record the poem again; opening another poem does.
    LaunchedEffect(poem.id) { AppRepository.addHistory(poem) }
    // Seeded from the repository whenever the id changes; after that it changes only through the
    // like icon.
    var liked by remember(poem.id) { mutableStateOf(AppRepository.isLiked(poem.id)) }
    // A poem without a saved note gets the empty string, which hides the note section and dims the
    // edit icon.
    var note by remember(poem.id) { mutableStateOf(AppRepository.noteOf(poem.id)?.note.orEmpty()) }
    // null while the dialog is closed; otherwise the text being edited.
    var draft by remember(poem.id) { mutableStateOf<String?>(null) }
    // Not keyed on poem.id, so a change of poem alone does not reset it; its first value is the
    // saved preference.
    var vertical by remember { mutableStateOf(prefs.verticalRead) }
    // Level 1 (the default) gives 21sp; each level up or down changes it by 3sp.
    val fontSize = (18 + 3 * prefs.textSizeLevel.coerceIn(0, 3)).sp
    // Computed once per poem id rather than on every recomposition.
    val related = remember(poem.id) { AppRepository.related(poem) }

    Column(Modifier.fillMaxSize()) {
        PageTopBar(poem.title, onBack, subtitle = "${poem.dynasty} · ${poem.author}")
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
        ) {
            // 正文
            item {
                Column(
                    Modifier.fillMaxWidth().padding(vertical = 8.dp).clip(RoundedCornerShape(24.dp))
                        .background(XsMist).padding(22.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(poem.title, color = XsInk, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                    Spacer(Modifier.height(6.dp))
                    Text("${poem.dynasty} · ${poem.author}", color = XsCeladon, fontSize = 12.sp)
                    Spacer(Modifier.height(18.dp))
                    // vertical is local state, so the chips below switch the layout at once.
                    if (vertical) {
                        // VerticalPoem puts every line in one row; blocks of six keep long poems
                        // whole and within the screen width.
                        poem.lines.chunked(6).forEach {
                            // An 8-line poem gives chunks of 6 and 2, so it shows two vertical
                            // blocks, each followed by a 16dp gap.
                            VerticalPoem(it, fontSize = fontSize)
                            Spacer(Modifier.height(16.dp))
                        }
                    } else {
                        // Each line is its own centred Text; at the default 21sp the line height
                        // is 21 × 1.7 = 35.7sp.
                        poem.lines.forEach {
                            Text(
                                it, color = XsInk, fontSize = fontSize, fontFamily = FontFamily.Serif,
                                lineHeight = fontSize * 1.7f, textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }

            // 阅读方式 + 收藏 + 札记
            item {
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The choice is saved, so the next poem opens in the same mode.
                    PillChip("横排", !vertical) { vertical = false; prefs.verticalRead = false }
                    // The remembered var is what the text card reads, so it must change here
                    // alongside the preference.
                    PillChip("竖排", vertical) { vertical = true; prefs.verticalRead = true }
                    // Takes the leftover width so the like and note icons sit at the right end.
                    Spacer(Modifier.weight(1f))
                    Icon(
                        if (liked) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        contentDescription = if (liked) "取消收藏" else "收藏",
                        tint = if (liked) XsCinnabar else XsInkSoft,
                        modifier = Modifier.clip(CircleShape).clickable {
                            // The repository decides the new state; reading it back keeps the
                            // icon, tint and toast in line with what was stored.
                            AppRepository.toggleLike(poem)
                            liked = AppRepository.isLiked(poem.id)
                            showToast(if (liked) "已收藏" else "已取消收藏")
                        }.padding(8.dp).size(22.dp),
                    )
                    // Tinted deep celadon once a note exists. Tapping copies the saved note into
                    // draft, which opens the dialog prefilled with that note, or empty when there
                    // is none.
                    Icon(
                        Icons.Default.Edit,
                        contentDescription = "写札记",
                        tint = if (note.isEmpty()) XsInkSoft else XsCeladonDeep,
                        modifier = Modifier.clip(CircleShape).clickable { draft = note }.padding(8.dp).size(22.dp),
                    )
                }
            }

            // Uses the local note, so a save shows or hides this section at once. The poem's own
            // fields are skipped when blank, including whitespace-only text.
            if (note.isNotEmpty()) item { DetailSection("我的札记", note) }
            if (poem.note.isNotBlank()) item { DetailSection("注释", poem.note) }
            if (poem.translation.isNotBlank()) item { DetailSection("译文", poem.translation) }
            if (poem.appreciation.isNotBlank()) item { DetailSection("赏析", poem.appreciation) }
            // One chip per tag, prefixed with #; for example, tag 思乡 shows as "#思乡".
            if (poem.tags.isNotEmpty()) item {
                Row(Modifier.padding(vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    poem.tags.forEach {
                        Text(
                            "#$it", color = XsCeladonDeep, fontSize = 11.sp,
                            modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(XsMist)
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                        )
                    }
                }
            }

            // The header and rows are added only when related has entries, so an empty list leaves
            // no heading.
            if (related.isNotEmpty()) {
                item { Eyebrow("相关诗词", modifier = Modifier.padding(top = 18.dp, bottom = 4.dp)) }
                // Keyed by poem id, so ids must be unique within related; LazyColumn rejects
                // duplicate keys.
                items(related, key = { it.id }) { p ->
                    PoemRow(p, onClick = { onOpenPoem(p) })
                    HorizontalDivider(color = XsHairline)
                }
            }
        }
    }

    // The dialog exists only while draft is non-null. Each keystroke writes draft, which
    // recomposes the dialog with the new text.
    draft?.let { text ->
        AlertDialog(
            onDismissRequest = { draft = null },
            confirmButton = {
                Text(
                    "保存",
                    modifier = Modifier.clip(CircleShape).background(XsCeladonDeep).clickable {
                        // saveNote trims and drops a blank note, so the page shows what was stored.
                        AppRepository.saveNote(poem, text)
                        note = AppRepository.noteOf(poem.id)?.note.orEmpty()
                        // Clearing draft after the save closes the dialog on the next composition.
                        draft = null
                        // The message depends on the stored note: saving only spaces leaves note
                        // empty and reports 札记已删除.
                        showToast(if (note.isEmpty()) "札记已删除" else "札记已保存")
                    }.padding(horizontal = 20.dp, vertical = 9.dp),
                    color = XsIvory,
                    fontSize = 13.sp,
                )
            },
            dismissButton = {
                Text(
                    "取消",
                    modifier = Modifier.clip(CircleShape).background(XsMist).clickable { draft = null }
                        .padding(horizontal = 20.dp, vertical = 9.dp),
                    color = XsInkSoft,
                    fontSize = 13.sp,
                )
            },
            title = noteDialogTitle,
            text = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { draft = it },
                    modifier = Modifier.fillMaxWidth().height(160.dp),
                    placeholder = { Text("此刻读到的心事…（留空即删除）", color = XsInkFaint) },
                    shape = RoundedCornerShape(14.dp),
                )
            },
            shape = RoundedCornerShape(24.dp),
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }
}

/**
 * Shows one titled block: the title with an 18dp celadon rule beside it, then the body in soft ink
 * at a 24sp line height.
 */
@Composable
private fun DetailSection(title: String, text: String) {
    Column(Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Eyebrow(title)
            Spacer(Modifier.width(8.dp))
            HorizontalDivider(Modifier.width(18.dp), color = XsCeladon)
        }
        Spacer(Modifier.height(8.dp))
        Text(text, color = XsInkSoft, fontSize = 14.sp, lineHeight = 24.sp)
    }
}
