/*
 * Presents the current solar term in a header card, with a link to its poem when one exists, then
 * lists every entry of AppRepository.solarTerms and highlights the current one. The current term
 * and its poem are looked up once when the screen enters composition and then kept, so they stay
 * fixed while the screen is shown. Each list row looks up its own poem on every composition. A row
 * with a poem opens it through onOpenPoem; a row without one is shown but does not respond to
 * taps.
 */
package com.lanmevia.adapp.ui.screen.play

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.data.Poem
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PageTopBar
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsCeladonMid
import com.lanmevia.adapp.ui.theme.XsCinnabar
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsIvorySoft
import com.lanmevia.adapp.ui.theme.XsMist

/** 节气笺：当前节气与其诗，下列二十四节气，有诗者可点开。 */
@Composable
fun SolarScreen(onBack: () -> Unit, onOpenPoem: (Poem) -> Unit) {
    // remember without a key computes this on first composition only, so later recompositions
    // reuse this term.
    val current = remember { AppRepository.currentSolarTerm() }
    // May be null; the card then shows no reading link.
    val currentPoem = remember { AppRepository.solarTermPoem(current) }

    Column(Modifier.fillMaxSize()) {
        PageTopBar("节气笺", onBack, subtitle = "二十四节气 · 应时读诗")
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
        ) {
            item {
                Column(
                    Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(26.dp))
                        .background(Brush.linearGradient(listOf(XsCeladon, XsCeladonDeep, XsCeladonMid)))
                        .padding(22.dp),
                ) {
                    Eyebrow("当前节气 · ${current.date}", XsIvorySoft)
                    Spacer(Modifier.height(8.dp))
                    Text(current.name, color = XsIvory, fontSize = 32.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif, letterSpacing = 4.sp)
                    Spacer(Modifier.height(8.dp))
                    Text(current.note, color = XsIvorySoft, fontSize = 13.sp, lineHeight = 22.sp)
                    // currentPoem is a local val, so this null check lets the click lambda below
                    // use it as non-null.
                    if (currentPoem != null) {
                        Spacer(Modifier.height(14.dp))
                        Text(
                            "读《${currentPoem.title}》 ›",
                            modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(XsIvory.copy(alpha = 0.16f))
                                .clickable { onOpenPoem(currentPoem) }.padding(horizontal = 14.dp, vertical = 8.dp),
                            color = XsIvory, fontSize = 13.sp, fontFamily = FontFamily.Serif,
                        )
                    }
                }
            }
            item { Eyebrow("二十四节气", modifier = Modifier.padding(top = 20.dp, bottom = 6.dp)) }
            // No item key is given, so rows are tracked by their position in solarTerms.
            items(AppRepository.solarTerms) { term ->
                val poem = AppRepository.solarTermPoem(term)
                // Matched by name rather than by reference, so the highlight works even when
                // currentSolarTerm returns a different object for the same term.
                val now = term.name == current.name
                // Terms without a poem are shown but not clickable.
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 5.dp).clip(RoundedCornerShape(18.dp))
                        .background(if (now) XsMist else MaterialTheme.colorScheme.surface)
                        .clickable(enabled = poem != null) { poem?.let(onOpenPoem) }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The current term's name is drawn in deep celadon on a mist background; other
                    // terms use ink on the theme surface.
                    Text(term.name, color = if (now) XsCeladonDeep else XsInk, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) takes the spare width, pushing the 当令 badge and the arrow to the
                    // row's end.
                    Column(Modifier.weight(1f)) {
                        Text(term.date, color = XsInkFaint, fontSize = 10.sp)
                        // maxLines = 1 keeps a long author and title from making the row taller.
                        if (poem != null) Text("${poem.author}《${poem.title}》", color = XsInkSoft, fontSize = 12.sp, maxLines = 1)
                    }
                    // Marks only the row whose name equals the current term.
                    if (now) Text("当令", color = XsCinnabar, fontSize = 11.sp, modifier = Modifier.padding(end = 8.dp))
                    // The arrow appears exactly when the row is clickable, that is, when poem is
                    // non-null.
                    if (poem != null) Text("›", color = XsCeladon, fontSize = 16.sp)
                }
            }
        }
    }
}
