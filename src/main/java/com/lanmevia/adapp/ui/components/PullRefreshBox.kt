/*
 * Wraps content in Material 3's pull-to-refresh, keeping the refreshing flag as local state and
 * running the reload in a coroutine.
 */
package com.lanmevia.adapp.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch

/** 下拉刷新容器：下拉时运行 pullRefreshReload（重载数据并提示）。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullRefreshBox(modifier: Modifier = Modifier, showToast: ((String) -> Unit)?, content: @Composable () -> Unit) {
    // Remembered per composition; the same state object drives the indicator and is handed to
    // pullRefreshReload.
    val refreshing = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    PullToRefreshBox(
        isRefreshing = refreshing.value,
        onRefresh = { scope.launch { pullRefreshReload(refreshing, showToast) } },
        modifier = modifier,
    ) { content() }
}
