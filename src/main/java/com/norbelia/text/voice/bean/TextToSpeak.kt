/*
 * Wraps a single audio string in one read-only field.
 */
package com.norbelia.text.voice.bean

data class TextToSpeak(
    val audio: String
)
