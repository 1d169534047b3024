/*
 * Renders one poem row of a lazy list by index, with a hairline divider after it; tapping the row
 * clears the shared history-sheet flag, then passes the poem to the open callback.
 */
package com.lanmevia.adapp.ui.screen.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.ui.components.PoemRow
import com.lanmevia.adapp.ui.theme.XsHairline

class ProfileItemContent(
    private val items: List<Poem>,
    private val onOpenPoem: (Poem) -> Unit,
    private val showHistorySheet: MutableState<Boolean>,) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items; otherwise the list access throws.
        val poem = items[index]
        // 点击条目时先收起历史面板，再打开对应诗词
        PoemRow(poem, onClick = remember(onOpenPoem, poem) {
            {
                showHistorySheet.value = false
                onOpenPoem(poem)
            }
        })
        HorizontalDivider(color = XsHairline)
    }
}
