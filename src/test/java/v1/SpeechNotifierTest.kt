/*
 * Robolectric tests that call DelegatingSpeechNotifier's progress callbacks directly, with
 * utterance ids as decimal strings, and watch notification 1 and the toasts while the engine runs
 * under SpeakingEngine.
 */
package v1

import android.app.Notification
import android.app.NotificationManager
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbelia.text.voice.MyApp
import com.norbelia.text.voice.R
import com.norbelia.text.voice.SpeakingEngine
import com.norbelia.text.voice.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(shadows = [SpeakingEngine::class])
class SpeechNotifierTest {
    private val app = ApplicationProvider.getApplicationContext<MyApp>()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun progressIsTheFinishedShareOfTheRangeAndItsEndEndsSpeech() {
        val notifier = DelegatingSpeechNotifier(app, null)
        notifier.setStartRange("10")
        notifier.endRange = "20"
        // Progress is (done - start) * 100 / (end - start), here (15 - 10) * 100 / (20 - 10) = 50.
        notifier.onDone("15")
        assertEquals(50, notifications.getNotification(1).extras.getInt(Notification.EXTRA_PROGRESS))
        // Finishing the range's last id ends speech and removes the notification.
        notifier.onDone("20")
        assertNull(notifications.getNotification(1))
    }

    @Test
    fun errorCodesShowTheirMessagesAndEndSpeechUnlessInterrupted() {
        val notifier = DelegatingSpeechNotifier(app, null)
        notifier.onStart("0")
        // Each TextToSpeech error code toasts its own string.
        val messages = mapOf(
            TextToSpeech.ERROR_SYNTHESIS to R.string.e0, TextToSpeech.ERROR_SERVICE to R.string.d0,
            TextToSpeech.ERROR_OUTPUT to R.string.c0, TextToSpeech.ERROR_NETWORK to R.string.b0,
            TextToSpeech.ERROR_NETWORK_TIMEOUT to R.string.a0, TextToSpeech.ERROR_INVALID_REQUEST to R.string.Z,
            TextToSpeech.ERROR_NOT_INSTALLED_YET to R.string.f0,
        )
        for ((code, message) in messages) {
            notifier.onError("0", code)
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
        }
        notifier.onError("0") // no code: the generic message
        assertEquals(app.getString(R.string.Y), ShadowToast.getTextOfLatestToast())
        // The notification is gone only after the main looper has run, so the test polls for it.
        waitUntil { notifications.getNotification(1) == null }

        // After the speaker speaks and is stopped, the next error counts as interrupted and toasts
        // nothing, so the count stays at 8: the seven codes plus the generic one.
        app.initTextToSpeech({ }, null)
        val speaker = app.getSpeaker()!!
        speaker.isReady = true
        speaker.speak("one")
        speaker.stopSpeaking()
        notifier.onError("0", TextToSpeech.ERROR_SYNTHESIS)
        assertEquals(8, ShadowToast.shownToastCount())
    }
}
