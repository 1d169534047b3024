/*
 * Material components under AppNav take their default colours from XsColorScheme; screens that
 * pass explicit Xs colours bypass it.
 */
package com.lanmevia.adapp

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.lanmevia.adapp.ui.AppNav
import com.lanmevia.adapp.ui.theme.XsColorScheme

/** 应用根：Xs 配色的 Material 主题包住导航。 */
@Composable
fun App() {
    MaterialTheme(colorScheme = XsColorScheme) {
        AppNav()
    }
}
