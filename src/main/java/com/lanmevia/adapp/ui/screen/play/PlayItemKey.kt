/*
 * Maps a list position to the key callback's result for that record.
 */
package com.lanmevia.adapp.ui.screen.play

import com.lanmevia.adapp.data.QuizRecord

internal fun PlayItemKey(
    key: (QuizRecord) -> Any,
    items: List<QuizRecord>
): (Int) -> Any {
    return { index: Int ->
        key(items[index])
    }
}
