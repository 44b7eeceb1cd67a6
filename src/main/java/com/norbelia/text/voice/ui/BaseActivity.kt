/*
 * Gives subclasses shared helpers: finding the input_text field in whatever layout is set, showing
 * a one-button dialog, and stopping the application's speaker.
 */
package com.norbelia.text.voice.ui

import alert.AlertDialogBuilder
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.norbelia.text.voice.MyApp
import com.norbelia.text.voice.R

/**
 * Base of the older version's screens: an AppCompat activity with an action bar whose layout holds
 * the screen's text field.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Returns null until a layout holding that id is set as the content.
     */
    fun inputText(): EditText? = findViewById(R.id.input_text)

    /** Says that the speech engine is not ready, so no file can be written. */
    fun showWriteFileExplanation() {
        // The empty button lambda adds nothing, because the platform closes the dialog on any
        // button tap.
        AlertDialogBuilder(this).apply {
            setTitle(R.string.write_files_fragment_label)
            setMessage(R.string.U)
            setPositiveButton(R.string.b) { }
        }.show()
    }

    /** Stops what the app's speaker is synthesising. */
    fun stopSynthesis() {
        (application as MyApp).speaker?.stopSpeaking()
    }
}
