package com.lanmevia.adapp.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/** 诗句中每处 char 用 hitColor 加粗，其余用 color。 */
fun highlighted(text: String, char: String, color: Color, hitColor: Color): AnnotatedString = buildAnnotatedString {
    var start = 0
    // An empty char would match at every position, so it marks nothing.
    while (char.isNotEmpty()) {
        val hit = text.indexOf(char, start)
        if (hit < 0) break
        withStyle(SpanStyle(color = color)) { append(text.substring(start, hit)) }
        withStyle(SpanStyle(color = hitColor, fontWeight = FontWeight.Bold)) { append(char) }
        start = hit + char.length
    }
    withStyle(SpanStyle(color = color)) { append(text.substring(start)) }
}
