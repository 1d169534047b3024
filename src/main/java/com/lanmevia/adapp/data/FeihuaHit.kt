/*
 * Immutable value pairing a Poem with one text line, compared by value.
 */
package com.lanmevia.adapp.data

data class FeihuaHit(val poem: Poem, val line: String)
