/*
 * Keeps the one file the user picked. showFileChooser stores it as a file Uri, and selectedUri
 * hands it back to subclasses and callers.
 */
package com.norbelia.text.voice.ui

import alert.AlertDialogBuilder
import android.app.Activity
import android.net.Uri
import com.norbelia.text.voice.R
import com.norbelia.text.voice.viewmodel.LocalTTSViewModel
import java.io.File

/** Base of a fragment that works on a text file the user chooses. */
open class BaseFileFragment : BaseFragment() {

    /**
     * This is a plain field that is not saved with instance state, so the choice is lost when the
     * fragment is recreated.
     */
    private var chosenUri: Uri? = null

    /** The chosen file, null before a choice. */
    fun selectedUri(): Uri? = chosenUri

    /** Lets the user pick a text file with the local screen's file picker. */
    fun showFileChooser(activity: Activity) {
        LocalTTSViewModel.showTextFilePicker(activity, arrayOf("txt")) { files ->
            if (files.isNotEmpty()) chosenUri = Uri.fromFile(File(files[0]))
        }
    }

    /** Says that the chosen file cannot be read. */
    fun writeFileDialog() = AlertDialogBuilder(requireContext()).apply {
        // writeFileDialog returns the configured builder without showing it, so the caller must
        // call show().
        setTitle(R.string.write_files_fragment_label)
        setMessage(R.string.file_not_readable)
        setPositiveButton(R.string.b) { }
    }
}
