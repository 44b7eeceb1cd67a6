/*
 * Wraps a TextToSpeech engine so that text can either be spoken line by line with short silences
 * in between, or synthesized into one .wav file per chunk in the app's files directory. Every
 * utterance, including each silence, takes its id from a single counter, so one call's ids form an
 * unbroken range. That range is passed to the progress listener as start and end ids. Speaking
 * does nothing until outside code sets isReady, because nothing in this class assigns it.
 */
package app.speech.audio

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import org.jetbrains.anko.runOnUiThread
import com.norbelia.text.voice.MyApp
import com.norbelia.text.voice.R
import java.io.File
import v1.DelegatingSpeechNotifier
import v1.SpeechNotifier
import toast.ToastUtils

/**
 * @param isEnabled set to false to mute the TTS
 */
class TextToSpeechHelper(
    private val context: Context,
    val isEnabled: Boolean,
    initListener: TextToSpeech.OnInitListener,
    engine: String?,
) {
    /**
     * Built on the application context, so the engine does not hold a reference to the caller's
     * context.
     */
    val tts: TextToSpeech = TextToSpeech(context.applicationContext, initListener, engine)
    var isReady: Boolean = false
    /**
     * Set to true only when stopSpeaking actually stops an utterance in progress, and reset to
     * false at the start of each speakLines or synthesizeToFiles call.
     */
    var isInterrupted: Boolean = false
        private set

    /**
     * Set after file synthesis has been queued; the next speakLines call stops the engine before
     * queuing and clears this flag.
     */
    private var synthesizing: Boolean = false

    private var utteranceCounter = 0L

    private val myApp: MyApp get() = context.applicationContext as MyApp

    /**
     * Post-increment: the current value becomes the id, and then the counter advances.
     */
    private fun nextUtteranceId() = "${utteranceCounter++}"

    private fun playSilence(durationInMillis: Long) =
        tts.playSilentUtterance(
            durationInMillis,
            TextToSpeech.QUEUE_ADD,
            nextUtteranceId(),
        )

    /**
     * Lines shorter than the engine limit pass through unchanged. Longer lines are cut into chunks
     * of at most the limit. If the limit were 4000, a 9000-char line with no white space
     * gives 4000, 4000 and 1000; a chunk past limit - 50 also ends before a white space.
     */
    private fun splitLongText(lines: List<String>): List<String> {
        val maxTtsLength = TextToSpeech.getMaxSpeechInputLength()
        val sentences = mutableListOf<String>()

        for (line in lines) {
            if (line.length < maxTtsLength) {
                sentences.add(line)
                continue
            }
            val chunks = mutableListOf("")


            for (char in line) {
                val currentChunk = chunks.last()
                // A full chunk starts a new one with this character, so no chunk goes over the
                // limit.
                if (currentChunk.length >= maxTtsLength) {
                    chunks.add(char.toString())
                } else if (char.isWhitespace() && currentChunk.length > maxTtsLength - 50) {
                    // The whitespace character itself begins the next chunk instead of ending the
                    // current one.
                    chunks.add(char.toString())
                } else {
                    chunks[chunks.lastIndex] += char
                }
            }
            sentences.addAll(chunks)
        }
        return sentences
    }

    fun shutdown() {
        // Stopping first sets isInterrupted if speech was still running, before the engine is shut
        // down.
        stopSpeaking()
        tts.shutdown()
    }

    /**
     * A NullPointerException from the engine is turned into null here; getVoices returns an empty
     * set in the same case.
     */
    fun getDefaultVoice(): Voice? = try {
        tts.defaultVoice
    } catch (_: NullPointerException) {
        null
    }

    fun getVoice(): Voice? = try {
        tts.voice
    } catch (_: NullPointerException) {
        null
    }

    fun getVoices(): Set<Voice> = try {
        tts.voices
    } catch (_: NullPointerException) {
        mutableSetOf()
    }

    fun speak(text: String?, listener: UtteranceProgressListener? = null) {
        if (text == null) return
        return speakLines(text.split("\n"), listener)
    }

    fun speakLines(lines: List<String?>, listener: UtteranceProgressListener?) {
        // The call does nothing unless isReady and isEnabled are both true.
        if (!isReady) return
        if (!isEnabled) return

        // Lines from an earlier call that are still queued go on playing unless file synthesis was
        // the last job; QUEUE_ADD appends to them.
        isInterrupted = false
        if (synthesizing) {
            stopSpeaking()
            synthesizing = false
        }

        val newLines = mutableListOf<String>()

        for (line in lines) {
            if (line != null) newLines.add(line)
        }

        // Dropping lines that are empty or only whitespace keeps empty utterances out of the
        // queue.
        val cleanedLines = newLines.filter { !it.isBlank() }
        val utteranceTexts = splitLongText(cleanedLines)
        val notifier = DelegatingSpeechNotifier(myApp, listener)
        // A new notifier replaces the engine's listener on each call, so the notifier of an
        // earlier call stops receiving callbacks.
        tts.setOnUtteranceProgressListener(notifier)
        // Example: with the counter at 5 and two lines, the speech ids are 5 and 7, the silences
        // are 6 and 8, and the range becomes "5" to "8". With no lines left, the range becomes "5"
        // to "4".
        val startUtteranceId = utteranceCounter.toString()

        for (text in utteranceTexts) {
            val utteranceId = nextUtteranceId()
            val ttsParams = Bundle()
            ttsParams.putInt(
                TextToSpeech.Engine.KEY_PARAM_STREAM,
                AudioManager.STREAM_MUSIC
            )
            tts.speak(text, TextToSpeech.QUEUE_ADD, ttsParams, utteranceId)
            playSilence(100)
        }
        notifier.setStartRange(startUtteranceId)
        notifier.endRange = "${utteranceCounter - 1}"
    }

    fun stopSpeaking() {
        if (tts.isSpeaking) {
            isInterrupted = true
            tts.stop()
        }
    }

    fun synthesizeToFiles(
        text: String,
        listener: SpeechNotifier,
    ) {
        if (tts.isSpeaking) {
            stopSpeaking()
            // 在主线程中提示用户
            context.runOnUiThread {
                ToastUtils.showText(getString(R.string.R))
            }
        }
        isInterrupted = false
        // The whole text is treated as one line, so newlines are not split here and blank text is
        // not filtered out as it is in speakLines.
        val lines = splitLongText(listOf(text))
        tts.setOnUtteranceProgressListener(listener)

        val targetDir = myApp.filesDir
        val startUtteranceId = "${utteranceCounter}"
        for (line in lines) {
            val utteranceId = nextUtteranceId()
            // Each chunk's file is named after its utterance id, so the listener's id range also
            // names the files.
            val targetFile = File(targetDir, "$utteranceId.wav")
            tts.synthesizeToFile(line, null, targetFile, utteranceId)
        }
        listener.setStartRange(startUtteranceId)
        listener.endRange = "${utteranceCounter - 1}"
        synthesizing = true
    }

}
