/*
 * Each invoke reads the whole chosen file as text and hands it, together with an
 * AudioExportNotifier, to the app's speaker.
 */
package com.norbelia.text.voice.ui

import android.net.Uri
import com.norbelia.text.voice.MyApp
import java.io.File
import v1.AudioExportNotifier

/**
 * The write dialog's OK: the app's speaker synthesises the chosen file's text into "<name>.wav"
 * beside it; the notifier joins the parts and shows the result, as the local screen's export does.
 */
class WriteFileConfirmListener(
    private val fragment: BaseFileFragment,
    message: String,
    private val uri: Uri?
) : () -> Unit {
    override fun invoke() {
        // Returns before doing anything when the uri or its path is null.
        val file = File(uri?.path ?: return)
        val activity = fragment.mainActivity()
        val app = activity.application as MyApp
        // Example: a uri ending in notes.txt gives notes.txt.wav, which goes into the source
        // file's folder.
        val fileName = "${ChosenFile.name(uri)}.wav"
        val notifier = AudioExportNotifier(app, fileName, activity, File(file.parentFile, fileName))
        // readText decodes the file as UTF-8 and throws if it cannot be read. With no speaker, the
        // text is read but nothing is synthesised.
        app.speaker?.synthesizeToFiles(file.readText(), notifier)
    }
}
