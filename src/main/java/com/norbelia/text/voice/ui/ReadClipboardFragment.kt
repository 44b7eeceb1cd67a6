/*
 * Runs ReadTextFragment's setup first, then overwrites the activity's input field with the
 * clipboard text.
 */
package com.norbelia.text.voice.ui

import android.os.Bundle
import android.view.View
import com.norbelia.total.utils.ClipboardUtils

/** Does for the clipboard's text what [ReadTextFragment] does for a shared text. */
class ReadClipboardFragment : ReadTextFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation, as for a shared text; the clipboard's text replaces the input.
        if (savedInstanceState == null) {
            // The null-safe call skips the write when the host layout has no input_text view.
            mainActivity().inputText()?.setText(ClipboardUtils.getClipboardText(requireContext()))
        }
    }
}
