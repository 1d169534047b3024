package com.lanmevia.adapp.ui.screen

import androidx.compose.ui.graphics.vector.ImageVector

/** Tab label with its icon. */
internal data class TabSpec(val label: String, val icon: ImageVector)
