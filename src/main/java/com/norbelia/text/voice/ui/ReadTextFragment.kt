/*
 * Inflates the read-text layout, then in onViewCreated wires the clear button, loads a banner into
 * the ad frame and, on first creation only, copies text from the activity's ACTION_SEND intent
 * into the activity's input box, the same field the clear button empties.
 */
package com.norbelia.text.voice.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import app.support.AdHelper
import com.norbelia.text.voice.R

open class ReadTextFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (this.view?.findViewById<View>(R.id.clear_box_button) as Button).setOnClickListener {
            mainActivity().inputText()?.text?.clear()
        }


        AdHelper.loadBanner(requireActivity(),
            this.view?.findViewById<View>(R.id.fl_frt_ad) as FrameLayout,
            20)


        // A restored fragment skips this block, so the same shared text does not overwrite the
        // input again after re-creation.
        if (savedInstanceState == null) {
            // Do intents only on first creation

            val intent = mainActivity().intent
            val action = intent?.action
            if (Intent.ACTION_SEND == action) {
                val text = mainActivity().intent?.getStringExtra(Intent.EXTRA_TEXT)

                if (text != null) {
                    mainActivity().inputText()?.text?.let {
                        // Clearing first makes the shared text replace any existing input instead
                        // of being added to it.
                        it.clear()
                        it.append(text)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_read_text, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
