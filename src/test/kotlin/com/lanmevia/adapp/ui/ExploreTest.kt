/*
 * Walks the 寻诗 tab from the repository's data. Every facet must show its count, and a theme facet
 * lists exactly its poems. A poet's page opens a poem, a collection shows its size, and the search
 * entry opens a text field. Expected texts are taken from AppRepository, so the test follows the
 * data rather than fixed values.
 */
package com.lanmevia.adapp.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.launchApp
import com.lanmevia.adapp.passSplash
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The 寻诗 tab: facets with counts → filtered list, poets → poet page, collections, search. */
@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    private val app = launchApp()
    @get:Rule val rules = app.first
    private val compose = app.second

    @Test
    fun facetsPoetsCollectionsAndSearch() {
        compose.passSplash()
        compose.onNodeWithContentDescription("寻诗").performClick()
        val facets = AppRepository.dynasties() + AppRepository.genres() + AppRepository.themes()
        // Each facet is found by scrolling the vertical list to a node that holds both its name
        // and its "N 首" count.
        for (f in facets) compose.onNode(vertical).performScrollToNode(hasText(f.name) and hasText("${AppRepository.countOf(f)} 首"))

        // A theme facet lists exactly its poems.
        val theme = AppRepository.themes().first { it.name == "羁旅" }
        val poems = AppRepository.poemsByFacet(theme)
        compose.tap("羁旅")
        compose.onNodeWithText("共 ${poems.size} 首").assertExists()
        poems.forEach { compose.onNodeWithText(it.title).assertExists() }
        // p01 stands as a poem outside this theme, so the list must leave it out.
        compose.onNodeWithText(AppRepository.poem("p01")!!.title).assertDoesNotExist()
        compose.back()

        val poet = AppRepository.poetById("poet_libai")!!
        val works = AppRepository.poemsByAuthor(poet.name)
        compose.tap(poet.name)
        compose.onNodeWithText("收录 ${works.size} 首").assertExists()
        // The last work lies farthest down the poet page.
        compose.onNodeWithText(works.last().title).performClick()
        compose.opened(works.last())
        compose.back()
        // Two backs: from the poem, then from the poet page.
        compose.back()

        val col = AppRepository.collections.last()
        compose.tap(col.title)
        compose.onNodeWithText("专题 · ${col.poemIds.size} 首").assertExists()
        compose.back()

        compose.onNode(vertical).performScrollToNode(hasText("搜标题、诗人、诗句"))
        compose.onNodeWithText("搜标题、诗人、诗句").performClick()
        // The search page has a field that accepts text.
        compose.onNode(hasSetTextAction()).assertExists()
    }
}
