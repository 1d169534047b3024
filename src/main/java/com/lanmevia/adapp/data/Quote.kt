package com.lanmevia.adapp.data

/** 名句：正文与出处（出处如「苏轼《和董传留别》」）。 */
data class Quote(val id: String, val text: String, val source: String)
