/*
 * Hosts the app's four main tabs. A saved tab index chooses which of four content screens fills
 * the box, and a pill-shaped bar drawn over its bottom edge writes that index back when a tab is
 * tapped. Every navigation and toast callback comes from the caller and is passed straight to the
 * child screens, so the index is the only state this file holds. The order of the tabs list must
 * match the index branches in MainScreen, because both use the same positions.
 */
package com.lanmevia.adapp.ui.screen

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanmevia.adapp.data.Mood
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.data.PoemCollection
import com.lanmevia.adapp.data.Poet
import com.lanmevia.adapp.ui.screen.explore.ExploreScreen
import com.lanmevia.adapp.ui.screen.home.HomeScreen
import com.lanmevia.adapp.ui.screen.play.PlayScreen
import com.lanmevia.adapp.ui.screen.profile.ProfileScreen
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsIvorySoft

/**
 * A tab's position in this list is its index: 0 is home, 1 explore, 2 play and 3 profile, matching
 * the when branches below. Reordering entries without reordering those branches would put the
 * wrong label over a screen.
 */
private val tabs = listOf(
    TabSpec("今日", Icons.Default.Home),
    TabSpec("寻诗", Icons.Default.Search),
    TabSpec("拾趣", Icons.Default.Star),
    TabSpec("我的", Icons.Default.Person)
)

@Composable
fun MainScreen(
    version: String,
    showToast: (String) -> Unit,
    onOpenLogin: () -> Unit,
    onOpenProtocol: (String) -> Unit,
    onOpenSearch: () -> Unit,
    onOpenPoem: (Poem) -> Unit,
    onOpenPoet: (Poet) -> Unit,
    onOpenList: (title: String, axis: String, value: String) -> Unit,
    onOpenCollection: (PoemCollection) -> Unit,
    onOpenFeihualing: () -> Unit,
    onOpenQuiz: () -> Unit,
    onOpenCheckin: () -> Unit,
    onOpenSolar: () -> Unit,
    onOpenFavorites: (initialTab: Int) -> Unit
) {
    // rememberSaveable keeps the chosen tab across configuration changes and process recreation,
    // and it starts at 0, the first tab.
    var current by rememberSaveable { mutableStateOf(0) }
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // Only the selected screen is composed, so switching tabs drops the previous screen's
        // composition. Any index other than 0, 1 or 2 falls through to the profile screen.
        when (current) {
            // Adapts the mood callback to the generic list opener: the mood's name becomes the
            // title, the axis is the literal "mood", and the value is the mood's id.
            0 -> HomeScreen(showToast, onOpenPoem, onOpenSearch, { m: Mood -> onOpenList(m.name, "mood", m.id) }, onOpenFeihualing, onOpenQuiz, onOpenCheckin, onOpenSolar, onOpenCollection)
            1 -> ExploreScreen(onOpenSearch, onOpenPoem, onOpenPoet, onOpenList, onOpenCollection)
            2 -> PlayScreen(showToast, onOpenFeihualing, onOpenQuiz, onOpenCheckin, onOpenSolar, onOpenPoem)
            else -> ProfileScreen(version, showToast, onOpenLogin, onOpenProtocol, onOpenPoem, onOpenFavorites, onOpenCheckin)
        }

        // Declared after the content so it is drawn on top of it. It is anchored to the bottom and
        // kept clear of the system navigation bar by the inset padding.
        BottomPillBar(
            current = current,
            onSelect = { current = it },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(horizontal = 18.dp, vertical = 10.dp)
        )
    }
}

/**
 * Draws one equal-width slot per tabs entry. It holds no state and only reports taps through
 * onSelect, leaving the caller to update current.
 */
@Composable
private fun BottomPillBar(current: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    // The 31.dp corner radius is half the 62.dp height, so both ends are full semicircles. Shadow
    // comes before clip so the clip does not cut the shadow away.
    Row(
        modifier
            .fillMaxWidth()
            .height(62.dp)
            .shadow(16.dp, RoundedCornerShape(31.dp))
            .clip(RoundedCornerShape(31.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 8.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // i is both the index compared with current and the value passed to onSelect.
        tabs.forEachIndexed { i, t ->
            val selected = current == i
            // Each tab runs its own colour animation, so when the selection moves, the old tab
            // fades to the surface colour while the new one fades to the deep celadon fill.
            val bg by animateColorAsState(if (selected) XsCeladonDeep else MaterialTheme.colorScheme.surface, label = "tabBg")
            val fg by animateColorAsState(if (selected) XsIvory else XsInkFaint, label = "tabFg")
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 3.dp, vertical = 0.dp)
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(bg)
                    .clickable { onSelect(i) },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label doubles as the content description, so screen readers announce the tab
                // even when its text is hidden.
                Icon(t.icon, contentDescription = t.label, modifier = Modifier.size(18.dp), tint = fg)
                // Only the selected tab shows its label next to the icon
                if (selected) {
                    Spacer(Modifier.width(6.dp))
                    // maxLines = 1 stops a long label from wrapping inside the 44.dp-high pill.
                    Text(t.label, color = if (selected) XsIvory else XsIvorySoft, fontSize = 13.sp, maxLines = 1)
                }
            }
        }
    }
}
