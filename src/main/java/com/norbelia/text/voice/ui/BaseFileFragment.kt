package com.norbelia.text.voice.ui

import alert.AlertDialogBuilder
import android.app.Activity
import android.net.Uri
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.norbelia.text.voice.R
import java.io.File

/** Base of a fragment that works on a text file the user chooses. */
open class BaseFileFragment : BaseFragment() {

    private var chosenUri: Uri? = null

    /** The chosen file, null before a choice. */
    fun selectedUri(): Uri? = chosenUri

    /** Lets the user pick a text file with the file picker, as the local screen's import does. */
    fun showFileChooser(activity: Activity) {
        val config = DialogProperties().apply {
            this.selection_mode = 0
            this.selection_type = 0
            this.root = File("/sdcard")
            this.error_dir = File("/sdcard")
            this.offset = File("/sdcard")
            this.extensions = arrayOf("txt")
        }
        FilePickerDialog(activity, config).apply {
            setTitle(activity.getString(R.string.q))
            setDialogSelectionListener { files -> if (files.isNotEmpty()) chosenUri = Uri.fromFile(File(files[0])) }
            show()
        }
    }

    /** Says that the chosen file cannot be read. */
    fun writeFileDialog() = AlertDialogBuilder(requireContext()).apply {
        setTitle(R.string.write_files_fragment_label)
        setMessage(R.string.file_not_readable)
        setPositiveButton(R.string.b) { }
    }
}
