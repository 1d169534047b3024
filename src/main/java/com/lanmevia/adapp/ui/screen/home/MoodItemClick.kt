/*
 * A no-argument click handler that calls the stored callback with the mood given at construction.
 */
package com.lanmevia.adapp.ui.screen.home

import com.lanmevia.adapp.data.Mood

/**
 * MoodItemClick - 点击心境卡时打开对应心境
 */
class MoodItemClick(
    private val onOpenMood: (Mood) -> Unit,
    private val mood: Mood
) : () -> Unit {
    override fun invoke() {
        onOpenMood(mood)
    }
}
