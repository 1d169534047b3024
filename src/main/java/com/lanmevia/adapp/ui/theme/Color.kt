package com.lanmevia.adapp.ui.theme

import androidx.compose.ui.graphics.Color

// 青瓷与象牙：墨色写字，青瓷作点缀，朱砂示警，雾色与纸色铺底，细线分隔。
// Ink tones stay dark enough to read on paper, mist and white; ivory tones stay light enough to
// read on the celadon cards.
val XsInk = Color(0xFF1F2926)
val XsInkSoft = Color(0xFF4B5753)
val XsInkFaint = Color(0xFF6E7975)
val XsFaint = Color(0xFF858F8B)
val XsCeladon = Color(0xFF4E8173)
val XsCeladonDeep = Color(0xFF2F5D51)
val XsCeladonMid = Color(0xFF5F9082)
val XsCeladonSoft = Color(0xFFCFE3DA)
val XsCinnabar = Color(0xFFB43E2D)
val XsBrass = Color(0xFFB08D57)
val XsIvory = Color(0xFFFBF8F0)
val XsIvorySoft = Color(0xFFEDE6D3)
val XsMist = Color(0xFFE9F0EC)
val XsPaper = Color(0xFFF6F3EA)
val XsPaperDeep = Color(0xFFECE6D6)
val XsHairline = Color(0xFFE2DED3)
val XsWhite = Color(0xFFFFFDF9)
