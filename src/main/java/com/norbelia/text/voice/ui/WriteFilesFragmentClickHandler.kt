package com.norbelia.text.voice.ui

import android.view.View
import android.widget.Toast
import com.norbelia.text.voice.R

// kind selects the button: 0 writes to the file, 1 chooses a file, 2 stops the synthesis
class WriteFilesFragmentClickHandler(
    private val kind: Int,
    private val fragment: WriteFilesFragment
) : (android.view.View)->Unit {
    override fun invoke(view: View) {

        // A kind outside 0 to 2 throws when the button is clicked.
        when(kind){
            0 ->{
                val uri = fragment.selectedUri()
                // Three outcomes: null when no file is selected, false, or any other result, which
                // continues to the write.
                when (uri?.let { androidx.preference.m.h(it, fragment.mainActivity()) }) {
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
                        if (!androidx.preference.m.d(fragment.speaker())) {
                            fragment.mainActivity().showWriteFileExplanation()
                        } else {

                            val p1 = fragment.getString(R.string.write_to_file_alert_message_p1)
                            val p2 = fragment.getString(R.string.write_to_file_alert_message_p2)
                            // If m.c yields null, toString turns it into the text "null".
                            val targetFileName =
                                uri?.let { androidx.preference.m.c(it, fragment.mainActivity()) }.toString()
                            // For a target named notes, this reads: p1 "notes", a blank line, then
                            // p2 "notes.wav".
                            val message = "$p1 \"$targetFileName\"\n\n$p2 \"$targetFileName.wav\""

                            i.a.a.a_2(fragment.mainActivity()).apply {
                                i(R.string.write_files_fragment_label)
                                c(message)
                                // The listener gets the same message and uri the dialog shows.
                                g(R.string.alert_positive_message, WriteFileConfirmListener(fragment, message, uri))
                                e(R.string.alert_negative_message2)
                            }.h()
                        }
                    }
                }
            }
            1->{
                fragment.activity?.let { fragment.showFileChooser(it) }
            }
            2->{
                // When speaker() is null, nothing is stopped.
                fragment.speaker()?.stopSynthesis()
            }
            else->throw NullPointerException()

        }
    }
}
