/*
 * Renders the profile page: it watches the repository's login, history, likes and notes state and
 * lays out an account header, a row of counts, two menu groups, account buttons and a footer
 * inside a pull-to-refresh container. Local boolean flags decide which bottom sheet or dialog is
 * on screen. Taps either set one of those flags or call the navigation callbacks the caller passes
 * in. Confirmed dialog actions call a repository method, clear their own flag and then show a
 * toast. Deleting the account takes two confirmations in a row.
 */
package com.lanmevia.adapp.ui.screen.profile

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.R
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.data.LoginState
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.ui.components.EmptyView
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PullRefreshBox
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsCinnabar
import com.lanmevia.adapp.ui.theme.XsHairline
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsMist
import kotlinx.coroutines.delay

/**
 * Each collected flow recomposes the whole screen when it emits, so counts, hints and the history
 * sheet follow repository changes without manual refresh; onOpenFavorites receives 0 from every
 * likes entry and 1 from every notes entry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    version: String,
    showToast: (String) -> Unit,
    onOpenLogin: () -> Unit,
    onOpenProtocol: (String) -> Unit,
    onOpenPoem: (Poem) -> Unit,
    onOpenFavorites: (Int) -> Unit,
    onOpenCheckin: () -> Unit,
) {
    // collectAsState starts from the flow's current value, so the first frame already shows real
    // counts rather than an empty placeholder.
    val login by AppRepository.login.collectAsState()
    val history by AppRepository.history.collectAsState()
    val likes by AppRepository.likes.collectAsState()
    val notes by AppRepository.notes.collectAsState()

    // These flags live in remember, so they survive recomposition but reset to false if the
    // composable leaves composition or the activity is recreated; each one gates exactly one
    // overlay below.
    var showHistory by remember { mutableStateOf(false) }
    var showLogout by remember { mutableStateOf(false) }
    var showDelete by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }
    var showVersion by remember { mutableStateOf(false) }
    var showClearCache by remember { mutableStateOf(false) }
    var showAbout by remember { mutableStateOf(false) }

    // The sheet and its state exist only while the flag is true; dismissing sets it false, which
    // removes both, so every opening starts with a fresh sheet state.
    if (showHistory) {
        val sheetState = rememberModalBottomSheetState()
        ModalBottomSheet(
            onDismissRequest = { showHistory = false },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            Column(Modifier.padding(horizontal = 20.dp)) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "浏览记录",
                        color = XsInk,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Serif,
                    )
                    Text(
                        "清空",
                        modifier = Modifier.clickable {
                            // Clearing makes the history flow emit an empty list, so the sheet
                            // stays open and switches to the empty view below on the next
                            // recomposition.
                            AppRepository.clearHistory()
                            showToast("浏览记录已清空")
                        },
                        color = XsCeladon,
                        fontSize = 12.sp,
                    )
                }
                // An empty list gets a fixed 180dp placeholder, so the sheet keeps a visible body
                // instead of collapsing to just the header row.
                if (history.isEmpty()) {
                    EmptyView("阅", "暂无浏览记录", Modifier.height(180.dp))
                } else {
                    // The fixed 360dp height keeps the sheet a stable size and lets long histories
                    // scroll inside it; keying rows by id keeps each row's remembered press state
                    // attached to the same poem when entries are added or removed, and LazyColumn
                    // requires these keys to be unique.
                    LazyColumn(Modifier.height(360.dp)) {
                        items(history, key = { it.id }) { poem ->
                            val pressed = remember { mutableStateOf(false) }
                            // Pressing shrinks the card to 97% and a medium-bouncy spring brings
                            // it back to full size once the press flag drops.
                            val scaleAnim by animateFloatAsState(
                                targetValue = if (pressed.value) 0.97f else 1f,
                                animationSpec = spring(
                                    dampingRatio = Spring.DampingRatioMediumBouncy,
                                    stiffness = Spring.StiffnessMediumLow,
                                ),
                                label = "hisScale",
                            )
                            // Elevation drops from 4dp to 2dp while pressed, so the card looks
                            // pushed down together with the scale change.
                            val elevAnim by animateFloatAsState(
                                targetValue = if (pressed.value) 2f else 4f,
                                animationSpec = spring(
                                    dampingRatio = Spring.DampingRatioMediumBouncy,
                                    stiffness = Spring.StiffnessMedium,
                                ),
                                label = "hisElev",
                            )
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 10.dp)
                                    .scale(scaleAnim)
                                    .clickable {
                                        // The press flag is set first, then the sheet is closed,
                                        // then the poem is opened, all inside one click handler.
                                        pressed.value = true
                                        showHistory = false
                                        onOpenPoem(poem)
                                    },
                                shape = RoundedCornerShape(20.dp),
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                                elevation = CardDefaults.cardElevation(defaultElevation = elevAnim.dp),
                            ) {
                                // The arrow's end padding grows from 0 to 5dp while pressed, which
                                // moves the arrow up to 5dp away from the card's right edge.
                                val arrowAnim by animateFloatAsState(
                                    targetValue = if (pressed.value) 5f else 0f,
                                    animationSpec = spring(
                                        dampingRatio = Spring.DampingRatioMediumBouncy,
                                        stiffness = Spring.StiffnessMediumLow,
                                    ),
                                    label = "hisArrow",
                                )
                                // Keyed on the press flag, this effect restarts on each change; a
                                // true value waits 100ms and resets it, which starts the three
                                // springs back, while a false value does nothing, so the reset
                                // cannot loop.
                                LaunchedEffect(pressed.value) {
                                    if (pressed.value) {
                                        delay(100)
                                        pressed.value = false
                                    }
                                }
                                Row(
                                    Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The weight lets title and author take all width left over,
                                    // so the arrow stays pinned to the right end of the card.
                                    Column(Modifier.weight(1f)) {
                                        Text(
                                            poem.title,
                                            color = XsInk,
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            fontFamily = FontFamily.Serif,
                                        )
                                        Spacer(Modifier.height(2.dp))
                                        Text(
                                            poem.author,
                                            color = XsInkSoft,
                                            fontSize = 11.sp,
                                        )
                                    }
                                    Text(
                                        "›",
                                        modifier = Modifier.padding(end = arrowAnim.dp),
                                        color = XsInkFaint,
                                        fontSize = 16.sp,
                                    )
                                }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }

    // Logging out closes its dialog in the same handler, so the toast appears with no dialog left
    // on screen.
    if (showLogout) {
        ConfirmDialog(
            title = "退出登录",
            message = "确定要退出当前账号吗？收藏与阅读记录将保留。",
            confirmText = "确定退出",
            onConfirm = {
                AppRepository.logout()
                showLogout = false
                showToast("已退出登录")
            },
            onDismiss = { showLogout = false },
        )
    }
    // Account deletion asks twice before anything is cleared
    if (showDelete) {
        // Confirming here only swaps flags, hiding this dialog and showing the final one in the
        // same handler, so the two dialogs never stack.
        ConfirmDialog(
            title = "注销账号",
            message = "注销将清空所有个人数据与记录，且无法恢复，是否继续？",
            confirmText = "继续",
            danger = true,
            onConfirm = {
                showDelete = false
                showDeleteConfirm = true
            },
            onDismiss = { showDelete = false },
        )
    }
    // Only this second confirmation calls deleteAccount; dismissing it at this point ends the flow
    // with nothing cleared.
    if (showDeleteConfirm) {
        ConfirmDialog(
            title = "最后确认",
            message = "再次确认：注销后本地数据将彻底清空，不可恢复。",
            confirmText = "确认注销",
            danger = true,
            onConfirm = {
                AppRepository.deleteAccount()
                showDeleteConfirm = false
                showToast("账号已注销，数据已清空")
            },
            onDismiss = { showDeleteConfirm = false },
        )
    }
    // The caller's version string is shown with a "v" prefix, so "2.1.0" is displayed as "v2.1.0".
    if (showVersion) {
        InfoDialog(
            title = "版本信息",
            message = "小赏诗词 · Android\n当前版本 v$version\n\n青瓷月白 · 本地数据 · 离线可用",
            onClose = { showVersion = false },
        )
    }
    // Cache clearing follows the same pattern: repository call, flag reset, then toast.
    if (showClearCache) {
        ConfirmDialog(
            title = "清除缓存",
            message = "将清除本地临时缓存文件，账号数据与记录不受影响。",
            confirmText = "确定清除",
            onConfirm = {
                AppRepository.clearCache()
                showClearCache = false
                showToast("缓存已清除")
            },
            onDismiss = { showClearCache = false },
        )
    }
    if (showAbout) {
        InfoDialog(
            title = "关于我们",
            message = "小赏诗词 · v$version\n\n一款以古典诗词阅读与玩趣为核心的应用。\n每日一赏、心境取诗、飞花令、接龙答题，皆为一件事：把诗读进日子里。\n\n小赏一阕，自有山河。",
            onClose = { showAbout = false },
        )
    }

    // The toast callback is passed through to the refresh container, and the whole page list is
    // its content.
    PullRefreshBox(Modifier.fillMaxSize(), showToast) {
        // The 116dp bottom padding leaves empty space after the footer, so the last rows can be
        // scrolled clear of the screen's lower edge.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 116.dp)) {
            // The header opens login only while logged out; AccountHeader also disables its click
            // area in that state, so a logged-in tap does nothing.
            item { AccountHeader(login) { if (!login.isLogin) onOpenLogin() } }
            item {
                // Clipping comes before the background, so the surface colour fills the rounded
                // 22dp shape and not a plain rectangle.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Likes and notes cells open the same favorites destination with tab values 0
                    // and 1.
                    StatCell("收藏", likes.size) { onOpenFavorites(0) }
                    StatCell("札记", notes.size) { onOpenFavorites(1) }
                    // The history cell opens the bottom sheet above instead of navigating away
                    // from the screen.
                    StatCell("浏览", history.size) { showHistory = true }
                    // The check-in count comes from a direct repository call made during
                    // composition, not from one of the collected flows above.
                    StatCell("打卡", AppRepository.totalCheckinDays()) { onOpenCheckin() }
                }
            }
            item { GroupLabel("我的内容") }
            item {
                // Rows are matched to actions by position, so reordering or inserting items in
                // this list means updating the indexes in the when block to match.
                MenuGroup(
                    listOf(
                        ProfileItem("我的收藏", "${likes.size} 首"),
                        ProfileItem("我的札记", "${notes.size} 条"),
                        ProfileItem("浏览记录", if (history.isEmpty()) "" else "${history.size} 条"),
                        ProfileItem("雅集打卡", if (AppRepository.isCheckedToday()) "今日已签" else "今日未签"),
                    ),
                ) { index ->
                    when (index) {
                        0 -> onOpenFavorites(0)
                        1 -> onOpenFavorites(1)
                        2 -> showHistory = true
                        3 -> onOpenCheckin()
                    }
                }
            }
            item { GroupLabel("设置与服务") }
            item {
                // Protocol rows pass the keys "service" and "privacy"; the rest open local dialogs
                // by index 2 to 4.
                MenuGroup(
                    listOf(
                        ProfileItem("用户协议"),
                        ProfileItem("隐私政策"),
                        ProfileItem("版本信息", "v$version"),
                        ProfileItem("清除缓存"),
                        ProfileItem("关于我们"),
                    ),
                ) { index ->
                    when (index) {
                        0 -> onOpenProtocol("service")
                        1 -> onOpenProtocol("privacy")
                        2 -> showVersion = true
                        3 -> showClearCache = true
                        4 -> showAbout = true
                    }
                }
            }
            // The logout and delete buttons are added to the list only while logged in, so a
            // logged-out user never reaches those dialogs.
            if (login.isLogin) {
                item {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 18.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(46.dp)
                                .clip(CircleShape)
                                .background(XsMist)
                                .clickable { showLogout = true },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text("退出登录", color = XsInkSoft, fontSize = 13.sp)
                        }
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(46.dp)
                                .clip(CircleShape)
                                .background(XsCinnabar.copy(alpha = 0.08f))
                                .clickable { showDelete = true },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text("注销账号", color = XsCinnabar, fontSize = 13.sp)
                        }
                    }
                }
            }
            // The footer is always the last list item, placed after the optional account buttons.
            item { AppFooter() }
        }
    }
}

/**
 * Shows either the masked phone with time since login or a login prompt; the row is clickable only
 * while logged out, so no ripple appears once a user is logged in.
 */
@Composable
private fun AccountHeader(login: LoginState, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .clickable(enabled = !login.isLogin, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 22.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_brand_square),
            contentDescription = "小赏诗词",
            modifier = Modifier
                .size(58.dp)
                .clip(RoundedCornerShape(16.dp)),
            contentScale = ContentScale.Fit,
        )
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            if (login.isLogin) {
                Text(login.maskedPhone, color = XsInk, fontSize = 19.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                Spacer(Modifier.height(4.dp))
                // The elapsed time is worked out when the header composes; nothing in this file
                // re-runs it on a timer.
                Text("已登录 ${formatDuration(login.loginTime)}", color = XsInkFaint, fontSize = 11.sp)
            } else {
                Text("点击登录", color = XsInk, fontSize = 19.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                Spacer(Modifier.height(4.dp))
                Text("登录后可管理账号信息", color = XsInkFaint, fontSize = 11.sp)
            }
        }
        // When logged in the trailing text is empty, which leaves the right side of the row blank.
        Text(if (login.isLogin) "" else "去登录 ›", color = XsCeladon, fontSize = 12.sp)
    }
}

/**
 * Clip runs before clickable, so the ripple stays inside the 14dp rounded shape, and padding comes
 * after clickable, so the padded area is part of the tap target.
 */
@Composable
private fun StatCell(label: String, value: Int, onClick: () -> Unit) {
    Column(
        Modifier
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            value.toString(),
            color = XsCeladonDeep,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Serif,
        )
        Spacer(Modifier.height(3.dp))
        Text(label, color = XsInkFaint, fontSize = 10.sp)
    }
}

@Composable
internal fun GroupLabel(text: String) {
    Eyebrow(text, modifier = Modifier.padding(start = 24.dp, top = 18.dp, bottom = 8.dp))
}

/**
 * Draws the items as one rounded card of rows and reports the tapped row's list index through
 * onItemClick.
 */
@Composable
private fun MenuGroup(items: List<ProfileItem>, onItemClick: (Int) -> Unit) {
    Column(
        Modifier
            .padding(horizontal = 20.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(MaterialTheme.colorScheme.surface),
    ) {
        // forEachIndexed supplies the index that callers map to actions, so list order is the only
        // link between a row and what it does.
        items.forEachIndexed { index, item ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { onItemClick(index) }
                    .padding(horizontal = 18.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.size(6.dp).clip(CircleShape).background(XsMist))
                Spacer(Modifier.width(12.dp))
                // The weighted title takes the free width and ellipsizes on one line, so a long
                // title cannot push the hint or arrow off the row.
                Text(
                    item.title,
                    modifier = Modifier.weight(1f),
                    color = XsInk,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Empty hints are skipped entirely, not drawn as blank text.
                if (item.hint.isNotEmpty()) {
                    Text(item.hint, color = XsInkFaint, fontSize = 11.sp)
                }
                Spacer(Modifier.width(6.dp))
                Text("›", color = XsInkFaint, fontSize = 16.sp)
            }
            // Dividers go only between rows; the last row has none, so the card's bottom edge
            // stays clean.
            if (index != items.lastIndex) {
                HorizontalDivider(modifier = Modifier.padding(start = 18.dp), color = XsHairline)
            }
        }
    }
}

/**
 * Back press, an outside tap and the cancel button all call onDismiss; the confirm button does not
 * close the dialog itself, so onConfirm must clear the caller's flag, as every caller here does.
 */
@Composable
private fun ConfirmDialog(
    title: String,
    message: String,
    confirmText: String,
    danger: Boolean = false,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Text(
                confirmText,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(if (danger) XsCinnabar else XsCeladonDeep)
                    .clickable(onClick = onConfirm)
                    .padding(horizontal = 20.dp, vertical = 9.dp),
                color = XsIvory,
                fontSize = 13.sp,
            )
        },
        dismissButton = {
            Text(
                "取消",
                modifier = Modifier
                    .clip(CircleShape)
                    .background(XsMist)
                    .clickable(onClick = onDismiss)
                    .padding(horizontal = 20.dp, vertical = 9.dp),
                color = XsInkSoft,
                fontSize = 13.sp,
            )
        },
        title = {
            Text(title, color = XsInk, fontSize = 19.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
        },
        text = {
            Text(message, color = XsInkSoft, fontSize = 13.sp, lineHeight = 22.sp)
        },
        shape = RoundedCornerShape(24.dp),
        containerColor = MaterialTheme.colorScheme.surface,
    )
}

/**
 * A single button and the outside-dismiss path both call onClose, so closing always goes through
 * the caller's flag reset.
 */
@Composable
private fun InfoDialog(title: String, message: String, onClose: () -> Unit) {
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            Text(
                "好的",
                modifier = Modifier
                    .clip(CircleShape)
                    .background(XsCeladonDeep)
                    .clickable(onClick = onClose)
                    .padding(horizontal = 22.dp, vertical = 9.dp),
                color = XsIvory,
                fontSize = 13.sp,
            )
        },
        title = {
            Text(title, color = XsInk, fontSize = 19.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
        },
        text = {
            Text(message, color = XsInkSoft, fontSize = 13.sp, lineHeight = 23.sp)
        },
        shape = RoundedCornerShape(24.dp),
        containerColor = MaterialTheme.colorScheme.surface,
    )
}

/**
 * Turns a login timestamp in epoch milliseconds into elapsed minutes, hours and minutes, or whole
 * days.
 */
private fun formatDuration(loginTime: Long): String {
    // A zero or negative timestamp is treated as no login time and shows zero minutes instead of a
    // huge elapsed span.
    if (loginTime <= 0L) return "0 分钟"
    // Elapsed milliseconds are divided down to whole minutes, truncating any remainder; a login
    // time in the future gives a negative value that is clamped to 0.
    val minutes = ((System.currentTimeMillis() - loginTime) / 60_000L).toInt().coerceAtLeast(0)
    return when {
        // Under an hour only minutes are shown, so 45 minutes gives "45 分钟".
        minutes < 60 -> "$minutes 分钟"
        // Under a day the time splits into hours and leftover minutes, so 90 minutes gives "1 小时
        // 30 分钟"; from 1440 minutes on only whole days remain, so 1500 minutes gives "1 天".
        minutes < 24 * 60 -> "${minutes / 60} 小时 ${minutes % 60} 分钟"
        else -> "${minutes / (24 * 60)} 天"
    }
}
