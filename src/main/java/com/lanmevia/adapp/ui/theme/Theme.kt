package com.lanmevia.adapp.ui.theme

import androidx.compose.material3.lightColorScheme

// Screens read background, surface and onSurface; the rest keeps Material parts (dialogs, sheets,
// fields, dividers) in the same palette instead of the default purple.
val XsColorScheme = lightColorScheme(
    primary = XsCeladonDeep,
    onPrimary = XsIvory,
    primaryContainer = XsCeladonSoft,
    onPrimaryContainer = XsCeladonDeep,
    secondary = XsCeladon,
    onSecondary = XsIvory,
    tertiary = XsBrass,
    onTertiary = XsIvory,
    background = XsPaper,
    onBackground = XsInk,
    surface = XsWhite,
    onSurface = XsInk,
    surfaceVariant = XsMist,
    onSurfaceVariant = XsInkSoft,
    surfaceContainerLowest = XsWhite,
    surfaceContainerLow = XsWhite,
    surfaceContainer = XsPaper,
    surfaceContainerHigh = XsPaper,
    surfaceContainerHighest = XsPaperDeep,
    outline = XsInkFaint,
    outlineVariant = XsHairline,
    error = XsCinnabar,
    onError = XsIvory,
)
