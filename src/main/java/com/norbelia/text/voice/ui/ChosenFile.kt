/*
 * isReadable tests the uri's path as a local file, and name returns its last path segment.
 */
package com.norbelia.text.voice.ui

import android.net.Uri
import java.io.File

/** The file chosen in [BaseFileFragment] (a file uri, as the file picker gives paths). */
object ChosenFile {

    fun isReadable(uri: Uri): Boolean = File(uri.path ?: "").canRead()

    fun name(uri: Uri): String? = uri.lastPathSegment
}
