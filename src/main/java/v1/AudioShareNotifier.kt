package v1

import android.content.Context
import app.speech.audio.concatenate
import app.speech.audio.WaveFormatException
import com.norbelia.text.voice.MyApp
import com.norbelia.text.voice.R
import com.norbelia.total.utils.ShareHelper
import java.io.File
import notification.SpeakingNotifications
import toast.ToastUtils

class AudioShareNotifier(
    app: MyApp,
    private val uiCtx: Context,
    private val outFile: File
) :
    SpeechNotifier(app) {

    private var started = false
    private val utteranceIds: MutableSet<String>

    override val notificationId = 2
    override val notificationBuilder = SpeakingNotifications.createNotification(app, notificationId)

    init {
        utteranceIds = LinkedHashSet()
    }

    private fun deleteTempFiles() {
        for (file in listTempFiles()) {
            if (file.isFile && file.canWrite()) {
                file.delete()
            }
        }
    }

    private fun listTempFiles(): List<File> {
        val filesDir = getApp().filesDir
        return utteranceIds.map { id -> File(filesDir, "$id.wav") }
    }

    override fun onDone(utteranceId: String?) {
        // Only the utterance matching endRange, or any utterance when endRange is null, leads to
        // the join; earlier ones just move the progress bar.
        if (endRange != null && utteranceId != endRange) {
            updateProgress(utteranceId)
            return
        }

        var err: String? = null
        try {
            concatenate(listTempFiles(), outFile)
        } catch (e: RuntimeException) {
            if (e is WaveFormatException) {
                err = getApp().getString(R.string.D)
            } else {
                val msg = (e.javaClass.simpleName + "(message = \"" + e.localizedMessage
                        + "\")")
                err = getApp().getString(R.string.C, msg)
            }
        }

        // Temp files and the notification are cleared before the outcome is checked, so neither
        // success nor failure leaves pieces behind.
        deleteTempFiles()
        cancelNotification()
        // A failed join is reported and nothing is shared.
        if (err != null) {
            ToastUtils.showText(err)
            return
        }
        ShareHelper.shareFile(uiCtx, outFile, "audio/*")
    }

    override fun onError(utteranceId: String?, errorCode: Int) {
        super.onError(utteranceId, errorCode)
        deleteTempFiles()
    }

    override fun onStart(utteranceId: String?) {
        if (!started) {
            resetProgress()
            started = true
        }
        if (utteranceId != null) {
            utteranceIds.add(utteranceId)
        }
    }

    /**
     * Only an interrupted stop cleans up and shows a toast; a non-interrupted stop keeps the
     * collected pieces for onDone.
     */
    override fun onStop(utteranceId: String?, interrupted: Boolean) {
        super.onStop(utteranceId, interrupted)
        if (interrupted) {
            cancelNotification()
            deleteTempFiles()
            ToastUtils.showToast(R.string.B)
        }
    }
}
