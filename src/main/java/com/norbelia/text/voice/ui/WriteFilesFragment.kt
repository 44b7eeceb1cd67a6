/*
 * Shows the write-to-file screen and routes each of its three buttons to a
 * WriteFilesFragmentClickHandler, which picks its branch from the kind passed here: 0 for writing,
 * 1 for choosing a file, 2 for stopping synthesis. The handler calls back into this fragment for
 * the selected URI, the dialogs and the file chooser.
 */
package com.norbelia.text.voice.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.norbelia.text.voice.R

class WriteFilesFragment : BaseFileFragment() {

    /**
     * Views are looked up through this.view, which is already set here because onCreateView has
     * returned the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (this.view?.findViewById<View>(R.id.write_to_file_button) as Button).setOnClickListener(
            WriteFilesFragmentClickHandler(
                kind = KIND_WRITE,
                fragment = this
            )
        )
        (this.view?.findViewById<View>(R.id.choose_file_button) as Button).setOnClickListener(
            WriteFilesFragmentClickHandler(
                kind = 1,
                fragment = this
            )
        )
        (this.view?.findViewById<View>(R.id.stop_synthesis_button) as Button).setOnClickListener(
            WriteFilesFragmentClickHandler(
                kind = 2,
                fragment = this
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_write_files, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The write button's kind, the first of the handler's branches.
         */
        const val KIND_WRITE = 0
    }
}
