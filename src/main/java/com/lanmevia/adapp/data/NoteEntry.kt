/*
 * Immutable value record for a note: id, title, text and a Long time.
 */
package com.lanmevia.adapp.data

data class NoteEntry(val id: String, val title: String, val note: String, val time: Long)
