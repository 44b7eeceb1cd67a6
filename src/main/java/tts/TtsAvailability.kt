/*
 * Gives callers a null-safe check before the speech helper is used.
 */
package tts

import app.speech.audio.TextToSpeechHelper

object TtsAvailability {
    /** The speaker exists and its engine has been set up (the helper is then marked ready). */
    fun isAvailable(helper: TextToSpeechHelper?): Boolean = helper != null && helper.isReady
}
