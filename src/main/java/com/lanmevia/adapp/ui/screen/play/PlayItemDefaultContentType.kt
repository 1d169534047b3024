package com.lanmevia.adapp.ui.screen.play

// 闯关记录列表的默认 contentType：一律为 null
internal fun PlayItemDefaultContentType(): (Any?) -> Any? {
    // The argument is ignored, so every record gets null and all rows share one type.
    return { null }
}
