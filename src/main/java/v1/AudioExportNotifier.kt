/*
 * Collects the WAV file that each synthesized utterance writes into the app's files directory and,
 * once the last utterance is done, joins them into outFile, deletes the pieces and shows a dialog
 * on the UI thread. onStart records utterance ids in start order, listTempFiles maps them to
 * "<id>.wav" paths, and onDone, onError and an interrupted onStop all end by deleting those paths.
 * Progress goes to notification slot 2, the same slot AudioShareNotifier uses.
 */
package v1

import org.jetbrains.anko.runOnUiThread
import alert.AlertDialogBuilder
import android.content.Context
import app.speech.audio.concatenate
import app.speech.audio.WaveFormatException
import com.norbelia.text.voice.MyApp
import com.norbelia.text.voice.R
import java.io.File
import notification.SpeakingNotifications
import toast.ToastUtils

class AudioExportNotifier(
    app: MyApp,
    private val filename: String,
    private val uiCtx: Context,
    private val outFile: File
) :
    SpeechNotifier(app) {

    private var started = false
    /**
     * A LinkedHashSet keeps first-start order, which fixes the order the pieces are joined in, and
     * ignores an id that starts twice.
     */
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
        // With endRange set, every utterance other than the last only advances the progress bar;
        // with it null, the first onDone already triggers the join.
        if (endRange != null && utteranceId != endRange) {
            updateProgress(utteranceId)
            return
        }

        var errorMessage: String? = null

        try {
            concatenate(listTempFiles(), outFile)
        } catch (e: RuntimeException) {
            if (e is WaveFormatException) {
                errorMessage = getApp().getString(R.string.D)
            } else {
                val msg = e.javaClass.simpleName + "(message = \"" + e.localizedMessage + "\")"
                errorMessage = getApp().getString(R.string.C, msg)
            }
        }

        // Pieces are deleted whether or not the join succeeded.
        deleteTempFiles()
        cancelNotification()

        getApp().runOnUiThread {
            val builder = AlertDialogBuilder(uiCtx)
            var message = errorMessage
            builder.setTitle(R.string.o0)
            if (message == null) {
                message = uiCtx.getString(R.string.p0)
                message = "$message \"$filename\""
            }
            builder.setMessage(message)
            builder.setPositiveButton(R.string.b) { }
            builder.show()
        }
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

    override fun onStop(utteranceId: String?, interrupted: Boolean) {
        super.onStop(utteranceId, interrupted)
        if (interrupted) {
            cancelNotification()
            deleteTempFiles()
            ToastUtils.showToast(R.string.B)
        }
    }
}
