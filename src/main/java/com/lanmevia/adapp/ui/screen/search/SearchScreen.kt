/*
 * Shows a search screen that keeps two strings: `input`, the live text in the field, and
 * `submitted`, the last committed query. Results are fetched from `AppRepository.search` only when
 * `submitted` changes. While `submitted` is blank, the list shows recent-search chips, fixed
 * hot-search chips and recommended poems; otherwise it shows a result header and either poem rows
 * or an empty message. The IME search action, the 搜索 text and every chip commit through
 * `doSearch`, while the clear icon resets both strings. `FlowChips` lays out tags in rows of four.
 */
package com.lanmevia.adapp.ui.screen.search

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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PoemRow
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsMist

/** 搜索页：标题 / 诗句 + 历史 + 热门 + 发现好诗；结果列表。 */
@Composable
fun SearchScreen(
    onBack: () -> Unit,
    onOpenPoem: (Poem) -> Unit,
) {
    // Typing changes only `input`, so results stay as they are until a query is committed through
    // `doSearch`.
    var input by remember { mutableStateOf("") }
    var submitted by remember { mutableStateOf("") }
    // mutableStateOf 跟踪读取 → 写入即触发重组。
    var history by remember { mutableStateOf(AppRepository.prefs.getSearchHistory()) }
    val focus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current

    // Keyed on `submitted`, so the repository search runs once per committed query and not once
    // per keystroke. Committing the same query again leaves the key unchanged and reuses the
    // cached list. A blank query skips the search entirely.
    val results = remember(submitted) { if (submitted.isBlank()) emptyList() else AppRepository.search(submitted) }
    val hot = remember { listOf("明月", "春风", "长安", "相思", "江南", "边塞", "李清照", "苏轼", "秋", "酒") }
    // Remembered without keys, so the recommendation list is computed once while this screen stays
    // in composition and stays stable across recompositions.
    val discover = remember { AppRepository.recommendForYou() }

    // Commits a query: for example, "  明月 " is trimmed to "明月", which becomes both `submitted` and
    // `input`, so the field shows the trimmed text. Whitespace-only input returns early and leaves
    // all state untouched.
    fun doSearch(q: String) {
        val trimmed = q.trim()
        if (trimmed.isEmpty()) return
        submitted = trimmed
        input = trimmed
        AppRepository.prefs.addSearchHistory(trimmed)
        // History is read back from prefs rather than edited locally, so the list shows exactly
        // what `addSearchHistory` stored.
        history = AppRepository.prefs.getSearchHistory()
        // The keyboard controller can be null, so hiding the keyboard is skipped when none is
        // available.
        keyboard?.hide()
    }

    // Requests focus once, when the screen first enters composition. `runCatching` absorbs the
    // exception `requestFocus` throws if the requester is not yet attached to the text field.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }

    // `imePadding` shrinks the column while the keyboard is open, so the end of the list stays
    // reachable.
    Column(Modifier.fillMaxSize().imePadding()) {
        // 搜索栏
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(start = 8.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.size(40.dp).clip(CircleShape).clickable(onClick = onBack), contentAlignment = Alignment.Center) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", modifier = Modifier.size(20.dp), tint = XsInk)
            }
            Row(
                Modifier.weight(1f).height(44.dp).clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.Search, contentDescription = null, modifier = Modifier.size(17.dp), tint = XsInkFaint)
                Spacer(Modifier.width(8.dp))
                Box(Modifier.weight(1f)) {
                    // The placeholder sits in the same `Box` beneath the text field and is drawn
                    // only while `input` is empty.
                    if (input.isEmpty()) Text("搜标题、诗人、诗句", color = XsInkFaint, fontSize = 13.sp)
                    BasicTextField(
                        value = input,
                        onValueChange = { input = it },
                        modifier = Modifier.fillMaxWidth().focusRequester(focus),
                        textStyle = TextStyle(color = XsInk, fontSize = 14.sp),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { doSearch(input) }),
                    )
                }
                // Clearing also resets `submitted`, so the list switches back to the suggestion
                // view rather than keeping the old results.
                if (input.isNotEmpty()) {
                    Icon(
                        Icons.Default.Clear, contentDescription = "清空", tint = XsInkFaint, modifier = Modifier.size(16.dp)
                            .clickable { input = ""; submitted = "" },
                    )
                }
            }
            Spacer(Modifier.width(10.dp))
            // Tapping this text behaves the same as the keyboard search action.
            Text(
                "搜索",
                color = XsCeladon,
                fontSize = 13.sp,
                modifier = Modifier.clip(CircleShape).clickable { doSearch(input) }.padding(horizontal = 6.dp, vertical = 4.dp),
            )
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
        ) {
            // The branch depends on `submitted`, not `input`. Editing or even erasing the text
            // after a search keeps the old results visible until the clear icon is tapped or a new
            // query is committed.
            if (submitted.isBlank()) {
                if (history.isNotEmpty()) {
                    item {
                        Row(
                            Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Eyebrow("最近搜索")
                            Spacer(Modifier.weight(1f))
                            Text(
                                "清空",
                                color = XsInkFaint,
                                fontSize = 11.sp,
                                modifier = Modifier.clickable { AppRepository.prefs.clearSearchHistory(); history = emptyList() },
                            )
                        }
                    }
                    // Tapping a history chip commits that term again, which also records it in
                    // history once more.
                    item { FlowChips(history) { doSearch(it) } }
                }
                item { Eyebrow("热门搜索", modifier = Modifier.padding(top = 14.dp, bottom = 8.dp)) }
                item { FlowChips(hot) { doSearch(it) } }
                item { Eyebrow("发现好诗", modifier = Modifier.padding(top = 14.dp, bottom = 8.dp)) }
                // Poem ids serve as lazy-list keys, and `LazyColumn` requires every key in the
                // list to be distinct.
                itemsIndexed(discover, key = { _, p -> p.id }) { i, p ->
                    PoemRow(poem = p, index = i, onClick = { onOpenPoem(p) })
                }
            } else {
                item {
                    Row(Modifier.fillMaxWidth().padding(vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The header echoes the committed query, not the possibly edited text in
                        // the field.
                        Text("「$submitted」", color = XsInk, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                        Spacer(Modifier.weight(1f))
                        Text(
                            "${results.size} 条结果",
                            color = XsInkFaint,
                            fontSize = 11.sp,
                        )
                    }
                }
                // Shown when a committed query returns nothing; the header above it then reads 0
                // 条结果.
                if (results.isEmpty()) {
                    item {
                        Column(Modifier.fillMaxWidth().padding(top = 50.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(Icons.Default.Search, contentDescription = null, tint = XsInkFaint, modifier = Modifier.size(32.dp))
                            Spacer(Modifier.height(10.dp))
                            Text("未找到相关古诗，换个关键词试试", color = XsInkSoft, fontSize = 13.sp)
                        }
                    }
                } else {
                    // The index passed to `PoemRow` is the poem's position within the results,
                    // starting at 0.
                    itemsIndexed(results, key = { _, p -> p.id }) { i, p -> PoemRow(poem = p, index = i, onClick = { onOpenPoem(p) }) }
                }
            }
        }
    }
}

/** 换行式标签（热门搜索 / 搜索历史）。 */
@Composable
private fun FlowChips(items: List<String>, onClick: (String) -> Unit) {
    // This is not a width-aware flow layout: tags are split into fixed groups of four. For
    // example, the 10 hot terms form rows of 4, 4 and 2, and long tags are not moved to the next
    // row. An empty list produces no rows.
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items.chunked(4).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each chip passes its own string to `onClick`, so the caller decides what tapping
                // a tag does.
                row.forEach { c ->
                    Text(
                        c,
                        color = XsInkSoft,
                        fontSize = 12.sp,
                        modifier = Modifier.clip(CircleShape).background(XsMist).clickable { onClick(c) }.padding(horizontal = 13.dp, vertical = 7.dp),
                    )
                }
            }
        }
    }
}
