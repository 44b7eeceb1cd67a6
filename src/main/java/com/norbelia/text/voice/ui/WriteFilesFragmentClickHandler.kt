/*
 * Handles clicks on the write-files screen, with one instance per button and its kind fixed at
 * construction. The write branch checks the chosen URI and text-to-speech availability before
 * asking for confirmation, and the confirm listener receives the fragment, the message and the
 * URI. The other two branches hand off to the fragment's file chooser or the activity's
 * stopSynthesis.
 */
package com.norbelia.text.voice.ui

import alert.AlertDialogBuilder
import android.view.View
import android.widget.Toast
import com.norbelia.text.voice.MyApp
import com.norbelia.text.voice.R
import tts.TtsAvailability

// kind selects the button: 0 writes to the file, 1 chooses a file, 2 stops the synthesis
class WriteFilesFragmentClickHandler(
    private val kind: Int,
    private val fragment: WriteFilesFragment
) : (android.view.View)->Unit {
    override fun invoke(view: View) {

        when(kind){
            WriteFilesFragment.KIND_WRITE ->{
                val uri = fragment.selectedUri()
                // The URI's readability gives three cases: null when no file is chosen, false when
                // the file cannot be read, and true otherwise.
                when (uri?.let { ChosenFile.isReadable(it) }) {
                    false -> {
                        fragment.writeFileDialog().show()
                    }
                    null -> {
                        //no file was chosen
                        fragment.activity?.let {
                            Toast.makeText(
                                it,
                                R.string.no_file_chosen2,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    else -> {
                        // Without an available speaker from the application, only an explanation
                        // is shown and nothing is written.
                        if (!TtsAvailability.isAvailable((fragment.mainActivity().application as MyApp).speaker)) {
                            fragment.mainActivity().showWriteFileExplanation()
                        } else {

                            val p1 = fragment.getString(R.string.write_to_file_alert_message_p1)
                            val p2 = fragment.getString(R.string.write_to_file_alert_message_p2)
                            // If the name is null, toString turns it into the text "null".
                            val targetFileName =
                                uri?.let { ChosenFile.name(it) }.toString()
                            // For a chosen file named notes.txt, the message names notes.txt after
                            // the first string part and notes.txt.wav after the second.
                            val message = "$p1 \"$targetFileName\"\n\n$p2 \"$targetFileName.wav\""

                            AlertDialogBuilder(fragment.mainActivity()).apply {
                                setTitle(R.string.write_files_fragment_label)
                                setMessage(message)
                                setPositiveButton(R.string.alert_positive_message, WriteFileConfirmListener(fragment, message, uri))
                                setNegativeButton(R.string.alert_negative_message2) { }
                            }.show()
                        }
                    }
                }
            }
            1->{
                // Nothing happens if the fragment is not attached to an activity.
                fragment.activity?.let { fragment.showFileChooser(it) }
            }
            2->{
                fragment.mainActivity().stopSynthesis()
            }
            else->throw NullPointerException()

        }
    }
}
