/*
 * Pairs a category name with a replaceable list of example entries.
 */
package com.norbelia.text.voice.bean

data class LocalTTSTextBean(
    val category: String,
    var entries: ArrayList<TTSExampleEntry>
)
