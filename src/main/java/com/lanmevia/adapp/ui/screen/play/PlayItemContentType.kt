/*
 * Maps a list position to the contentType callback's result for that record.
 */
package com.lanmevia.adapp.ui.screen.play

import com.lanmevia.adapp.data.QuizRecord

internal fun PlayItemContentType(
    contentType: (QuizRecord) -> Any?,
    items: List<QuizRecord>
): (Int) -> Any? {
    return { index: Int ->
        contentType(items[index])
    }
}
