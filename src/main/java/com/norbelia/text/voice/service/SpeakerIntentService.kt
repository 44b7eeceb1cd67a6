/*
 * Handles speech requests one at a time on the IntentService worker thread. onHandleIntent reads
 * the action and optional text extra, then speaks, reads the clipboard, stops, or shows a fixed
 * toast. Speaking goes through speak, which checks the application's shared speaker first and
 * posts user feedback to the main thread.
 */
package com.norbelia.text.voice.service

import android.app.IntentService
import android.content.Intent
import org.jetbrains.anko.runOnUiThread
import tts.TtsAvailability
import app.speech.audio.TextToSpeechHelper
import com.norbelia.text.voice.MyApp
import com.norbelia.text.voice.R
import com.norbelia.total.utils.ClipboardUtils
import com.norbelia.total.utils.LogUtils
import toast.ToastUtils

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
class SpeakerIntentService : IntentService("SpeakerIntentService") {

    private val logTag = "SpeakerIntentService"

    /**
     * The cast assumes the manifest registers MyApp as the application class; otherwise it throws
     * ClassCastException.
     */
    private val myApp: MyApp
        get() = application as MyApp

    /**
     * Read fresh on each access, so calls use whatever the application currently holds, which may
     * be null.
     */
    private val speaker: TextToSpeechHelper?
        get() = myApp.getSpeaker()

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            // A missing extra becomes an empty string, which speak then treats as nothing to read.
            val text = intent.getStringExtra(EXTRA_TEXT) ?: ""
            // Actions not listed here are ignored.
            when (intent.action) {
                ACTION_READ_TEXT -> speak(text)
                ACTION_READ_CLIPBOARD -> readClipboard()
                ACTION_EDIT_READ_TEXT -> showNotImplemented(text)
                ACTION_EDIT_READ_CLIPBOARD -> editClipboard()
                ACTION_STOP_SPEAKING -> stopSpeaking()
            }
        }
    }

    private fun editClipboard() {
        showNotImplemented(ClipboardUtils.getClipboardText(this))
    }

    private fun showNotImplemented(clipboardText: String?) {
        ToastUtils.showText("还没写呢")
    }


    private fun readClipboard() {

        speak(ClipboardUtils.getClipboardText(this))
    }


    private fun speak(text: String?) {
        // Readiness is checked before emptiness, so with no speaker ready even blank text only
        // logs a warning and shows no toast.
        if (!TtsAvailability.isAvailable(speaker)) {
            LogUtils.w(logTag, "Speaker not ready.")
            return
        }
        if (text == null || text.isBlank()) {
            // Nothing to read: tell the user on the UI thread
            runOnUiThread {
                ToastUtils.showToast(R.string.no_text_to_speak)
            }
            return
        }

        // The getter is read again here, and the ?. call skips speaking if it returns null.
        speaker?.speak(text)
    }

    private fun stopSpeaking() {
        speaker?.stopSpeaking()
    }

    companion object {

        const val ACTION_READ_TEXT = "com.norbelia.text.voice.action.READ_TEXT"
        const val ACTION_READ_CLIPBOARD = "com.norbelia.text.voice.action.READ_CLIPBOARD"
        const val ACTION_EDIT_READ_TEXT = "com.norbelia.text.voice.action.EDIT_READ_TEXT"
        const val ACTION_EDIT_READ_CLIPBOARD = "com.norbelia.text.voice.action.EDIT_READ_CLIPBOARD"
        const val ACTION_STOP_SPEAKING = "com.norbelia.text.voice.action.STOP_SPEAKING"

        private const val EXTRA_TEXT = "com.norbelia.text.voice.extra.TEXT"
    }
}
