/*
 * Immutable text content for one guide page, including its list of lines.
 */
package com.lanmevia.adapp.ui.screen

internal data class GuidePage(
    val index: String,
    val title: String,
    val subtitle: String,
    val body: String,
    val lines: List<String>,
    val source: String
)
