/*
 * Wraps a repository reload with the caller-owned refreshing flag, so a pull-to-refresh indicator
 * follows the reload.
 */
package com.lanmevia.adapp.ui.components

import androidx.compose.runtime.MutableState
import com.lanmevia.adapp.data.AppRepository
import kotlinx.coroutines.delay

/**
 * 下拉刷新：置为刷新中 → AppRepository.reload() → 等 500ms → 结束刷新 → 提示（showToast 为 null 则不提示）。
 */
suspend fun pullRefreshReload(
    refreshing: MutableState<Boolean>,
    showToast: ((String) -> Unit)?
) {
    refreshing.value = true
    AppRepository.reload()
    // The pause keeps the indicator visible even if the reload finishes at once.
    delay(500)
    refreshing.value = false
    showToast?.invoke("已为你换一页诗")
}
