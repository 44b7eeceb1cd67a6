/*
 * Holds one example text with an integer id, title and content.
 */
package com.norbelia.text.voice.bean

data class TTSExampleEntry(val id: Int, val title: String, val content: String)
