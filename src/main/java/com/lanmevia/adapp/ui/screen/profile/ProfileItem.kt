/*
 * Holds a profile row's title and an optional hint that defaults to empty.
 */
package com.lanmevia.adapp.ui.screen.profile

internal data class ProfileItem(val title: String, val hint: String = "")
