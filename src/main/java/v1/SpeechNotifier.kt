package v1

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.core.app.NotificationCompat
import com.norbelia.text.voice.MyApp
import com.norbelia.text.voice.R
import systemservices.SystemServices
import toast.ToastUtils

/**
 * This [UtteranceProgressListener] updates the progress bar in the notification bar to
 * help the user keep track of how far speech has progressed. Whenever the speech synthesizer
 * finishes speaking an utterance it checks to see if its id is equal to the `endRange`;
 * if so, it knows it has reached the end of the text. If there is no `endRange`, any
 * finished utterance is treated as the end of the text.
 */
abstract class SpeechNotifier(private val app: MyApp) : UtteranceProgressListener() {
    /**
     * Both ranges are utterance ids that updateProgress parses as integers. A non-numeric id
     * throws NumberFormatException.
     */
    private var startRange: String? = null
    var endRange: String? = null

    protected abstract val notificationBuilder: NotificationCompat.Builder

    protected abstract val notificationId: Int

    protected fun cancelNotification() {
        SystemServices.notificationManager(app).cancel(notificationId)
    }

    protected fun getApp(): MyApp {
        return app
    }

    fun setStartRange(startRange: String?) {
        this.startRange = startRange
    }

    /**
     * Nothing is posted unless utteranceId, startRange and endRange are all set. Example: start "10", end
     * "20", current "15" gives (15-10)/(20-10)*100 = 50.
     */
    protected fun updateProgress(utteranceId: String?) {
        if (utteranceId != null) {
            val current = Integer.parseInt(utteranceId)
            if (startRange != null) {
                val start = Integer.parseInt(startRange!!)
                if (endRange != null) {
                    val end = Integer.parseInt(endRange!!)
                    val progress = ((current - start).toFloat() / (end - start) * 100).toInt()
                    val notification = notificationBuilder
                        .setProgress(100, progress, false)
                        .build()
                    SystemServices.notificationManager(app).notify(notificationId, notification)
                }
            }
        }
    }

    protected fun resetProgress() {
        val notification = notificationBuilder
            .setProgress(100, 0, false)
            .build()
        SystemServices.notificationManager(app).notify(notificationId, notification)
    }

    /**
     * The overload without a code passes -1, which falls to the generic message below.
     */
    override fun onError(utteranceId: String?) {
        onError(utteranceId, -1)
    }

    override fun onError(utteranceId: String?, errorCode: Int) {
        val speaker = getApp().speaker
        // Errors while the speaker is interrupted are dropped, so a deliberate stop shows no error
        // message.
        if (speaker != null) {
            if (speaker.isInterrupted) {
                return
            }
        }

        // Cancelling and stopping run on another thread after a 300 ms pause, so this method
        // returns before the notification is gone.
        getApp().doAsync {
            Thread.sleep(300)
            cancelNotification()
            getApp().onSpeechStopped()
        }

        // Any code not listed, including -1, maps to R.string.Y.
        val errorMessage = when (errorCode) {
            TextToSpeech.ERROR_SYNTHESIS -> R.string.e0
            TextToSpeech.ERROR_SERVICE -> R.string.d0
            TextToSpeech.ERROR_OUTPUT -> R.string.c0
            TextToSpeech.ERROR_NETWORK -> R.string.b0
            TextToSpeech.ERROR_NETWORK_TIMEOUT -> R.string.a0
            TextToSpeech.ERROR_INVALID_REQUEST -> R.string.Z
            TextToSpeech.ERROR_NOT_INSTALLED_YET -> R.string.f0
            else -> R.string.Y
        }

        getApp().runOnUiThread {
            ToastUtils.showToast(errorMessage)
        }
    }
}
