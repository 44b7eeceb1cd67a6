/*
 * Calls sendReadRequest exactly once per creation. It runs at once when the app already holds a
 * speaker, and otherwise from the engine's init callback.
 */
package com.norbelia.text.voice.ui

import android.os.Bundle
import android.speech.tts.TextToSpeech
import com.norbelia.text.voice.MyApp
import com.norbelia.total.activity.base.AGBaseActivity

/**
 * A handler with no screen: it makes sure the app's speaker is ready, sends its request to the
 * reading service, and finishes.
 */
abstract class BaseReadActivity : AGBaseActivity() {

    abstract fun sendReadRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as MyApp
        if (app.getSpeaker() != null) {
            sendAndFinish()
            return
        }
        // The request is sent even when init fails, and isReady is set only on SUCCESS.
        // sendReadRequest must therefore allow for an engine that is not ready.
        app.initTextToSpeech({ status ->
            if (status == TextToSpeech.SUCCESS) app.getSpeaker()?.isReady = true
            sendAndFinish()
        }, null)
    }

    private fun sendAndFinish() {
        sendReadRequest()
        finish()
    }
}
