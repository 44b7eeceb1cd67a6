/*
 * Drives the playback notification in slot 1 and tells MyApp when speech starts and stops, passing
 * each start, done and error event to the delegate before its own handling.
 */
package v1

import android.speech.tts.UtteranceProgressListener
import com.norbelia.text.voice.MyApp
import notification.SpeakingNotifications

/**
 * A speech notifier for playback that also forwards start, done and error events to an optional
 * [UtteranceProgressListener].
 */
class DelegatingSpeechNotifier(
    app: MyApp,
    private val delegate: UtteranceProgressListener?
) :
    SpeechNotifier(app) {
    override val notificationId = 1
    override val notificationBuilder = SpeakingNotifications.createNotification(app, notificationId)
    private var started = false

    override fun onDone(utteranceId: String?) {
        delegate?.onDone(utteranceId)
        // Done on the endRange utterance, or on any utterance when endRange is null, ends
        // playback; other utterances only update progress.
        if (utteranceId == endRange || endRange == null) {
            getApp().onSpeechStopped()
            cancelNotification()
        } else {
            updateProgress(utteranceId)
        }
    }

    override fun onStart(utteranceId: String?) {
        delegate?.onStart(utteranceId)
        if (!started) {
            // started takes onSpeechStarted's result, so a false return makes the next onStart
            // call it and reset progress again.
            started = getApp().onSpeechStarted()
            resetProgress()
        }
    }

    override fun onError(utteranceId: String?, errorCode: Int) {
        delegate?.onError(utteranceId, errorCode)
        super.onError(utteranceId, errorCode)
    }

    override fun onStop(utteranceId: String?, interrupted: Boolean) {
        super.onStop(utteranceId, interrupted)
        if (interrupted) {
            getApp().onSpeechStopped()
            cancelNotification()
        }
    }
}
