/*
 * Keeps a single composable lambda that draws a bold serif dialog title.
 */
package com.lanmevia.adapp.ui.screen.poem

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.lanmevia.adapp.ui.theme.XsInk

/**
 * This is a top-level val, so it is built once and every caller shares the same lambda instance.
 */
internal val noteDialogTitle: @Composable () -> Unit = { Text("写下札记", color = XsInk, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif) }
