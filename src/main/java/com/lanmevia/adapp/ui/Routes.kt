/*
 * Holds navigation route patterns with {placeholder} segments, and builders that fill them; each
 * builder must keep its pattern's segment order.
 */
package com.lanmevia.adapp.ui

import android.net.Uri

object Routes {
    const val SPLASH = "splash"
    const val ONBOARDING = "onboarding"
    const val CHECKIN = "checkin"
    const val MAIN = "main"
    const val POEM = "poem/{id}"
    const val POET = "poet/{id}"
    const val COLLECTION = "collection/{id}"
    const val SEARCH = "search"
    const val FAVORITES = "favorites/{tab}"
    const val FEIHUALING = "feihualing"
    const val QUIZ = "quiz"
    const val SOLAR = "solar"
    const val LIST = "list/{axis}/{value}/{title}" // title 经 Uri.encode 编码后放入路径
    const val LOGIN = "login"

    fun poem(id: String) = "poem/$id"
    fun poet(id: String) = "poet/$id"
    fun collection(id: String) = "collection/$id"
    fun favorites(tab: Int) = "favorites/$tab"
    /**
     * Only title is Uri-encoded, so "a/b" becomes "a%2Fb" and stays one segment, while axis and
     * value go in unencoded.
     */
    fun list(title: String, axis: String, value: String) =
        "list/$axis/$value/${Uri.encode(title)}"
}
