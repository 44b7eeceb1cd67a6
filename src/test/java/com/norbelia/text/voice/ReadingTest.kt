/*
 * Robolectric tests that drive reading aloud from outside. An intent is resolved through the
 * manifest to an activity, and the engine is made to answer by firing its init listener. The
 * started service is then run to completion, and the spoken list, toasts, logs and notifications
 * are checked. The app and its speaker last the whole test, so a test's second half reuses the
 * engine that already answered.
 */
package com.norbelia.text.voice

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbelia.text.voice.service.SpeakerIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** The engine's part the stock shadow leaves out: it speaks until stopped, and a stop interrupts it. */
@Implements(TextToSpeech::class)
class SpeakingEngine : ShadowTextToSpeech() {
    /**
     * Counts as speaking until the stock shadow's stop flag is set, so speech stays running until
     * stop() is called.
     */
    @Implementation
    protected fun isSpeaking() = !isStopped

    @Implementation
    override fun stop(): Int {
        // The flag is read before super.stop() sets it, so the listener hears onStop with
        // interrupted true on the first stop only; the utterance id passed is null.
        if (!isStopped) utteranceProgressListener?.onStop(null, true)
        return super.stop()
    }
}

@RunWith(AndroidJUnit4::class)
class ReadingTest {
    private val app = ApplicationProvider.getApplicationContext<MyApp>()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val spoken get() = shadowOf(app.getSpeaker()!!.tts).spokenTextList

    private fun share(text: String?) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    /** Starts the handler the manifest picks for [intent]. */
    private fun handle(intent: Intent): Activity {
        // Resolving through the package manager also proves that the manifest has a filter for the
        // intent.
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().get()
    }

    private fun engineAnswers() = shadowOf(app.getSpeaker()!!.tts).onInitListener.onInit(TextToSpeech.SUCCESS)

    /** Runs [intent] through the service on its own thread until it has been handled. */
    private fun runService(intent: Intent = shadowOf(app).nextStartedService): Intent {
        // The default argument takes the next started service off the shadow's queue, so each call
        // consumes one start; with none left it is null and this check fails.
        checkNotNull(app.packageManager.resolveService(intent, 0)) // the manifest declares the service
        val service = Robolectric.buildService(SpeakerIntentService::class.java, intent).create().startCommand(0, 1)
        // The service works on another thread and calls stopSelf with start id 1 when done;
        // meanwhile waitUntil idles the main looper so that thread's posts run.
        waitUntil { shadowOf(service.get()).stopSelfId == 1 }
        service.destroy()
        // Idling after destroy lets toasts and notifications posted to the main thread land before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return intent
    }

    @Test
    fun sharedTextIsReadAloudOnceTheEngineAnswers() {
        val handler = handle(share("one\ntwo"))
        // Nothing is started until the engine answers.
        assertNull(shadowOf(app).peekNextStartedService())
        engineAnswers()
        assertTrue(handler.isFinishing)
        assertEquals(SpeakerIntentService.ACTION_READ_TEXT, runService().action)
        assertEquals(listOf("one", "two"), spoken)

        // The engine already answered in the first half, so this share reaches the service without
        // another engineAnswers call.
        handle(share(null))
        runService()
        assertEquals(app.getString(R.string.no_text_to_speak), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun clipboardIsReadAloudAndAnEmptyOneGivesTheMessage() {
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "from the clipboard"))
        val read = Intent(SpeakerIntentService.ACTION_READ_CLIPBOARD)
        handle(read)
        engineAnswers()
        assertEquals(read.action, runService().action)
        assertEquals(listOf("from the clipboard"), spoken)

        clipboard.clearPrimaryClip()
        handle(read)
        runService()
        assertEquals(app.getString(R.string.no_text_to_speak), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editActionsSayNotWrittenYet() {
        // Sent straight to the service by explicit component; the count i + 1 shows that each
        // action toasts exactly once.
        listOf(SpeakerIntentService.ACTION_EDIT_READ_TEXT, SpeakerIntentService.ACTION_EDIT_READ_CLIPBOARD)
            .forEachIndexed { i, action ->
                runService(Intent(app, SpeakerIntentService::class.java).setAction(action))
                assertEquals(i + 1, ShadowToast.shownToastCount())
                assertEquals("还没写呢", ShadowToast.getTextOfLatestToast())
            }
    }

    @Test
    @Config(shadows = [SpeakingEngine::class])
    fun speakingShowsAStoppableNotificationThatOpensTheApp() {
        handle(share("one\ntwo"))
        engineAnswers()
        runService()
        // Id 1 is the speaking notification. The progress below uses the formula
        // SpeechNotifierTest checks: with utterances 0..3 and utterance 2 reached, 2 * 100 / 3
        // truncates to 66.
        val shown = notifications.getNotification(1)
        assertEquals(app.getString(R.string.notification_title_speaking), shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.notification_channel_id), shown.channelId)
        assertEquals(1, notifications.notificationChannels.size)
        // "one" and "two" are utterances 0 and 2 of 0..3 (each is followed by a silence)
        assertEquals(66, shown.extras.getInt(Notification.EXTRA_PROGRESS))

        shown.contentIntent.send()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        val stop = shown.actions.single()
        assertEquals(app.getString(R.string.notification_action_stop), stop.title)
        // The stop button and dismissing the notification send the same intent, so both stop
        // speech.
        assertEquals(shown.deleteIntent, stop.actionIntent)
        stop.actionIntent.send()
        assertEquals(SpeakerIntentService.ACTION_STOP_SPEAKING, runService().action)
        assertTrue(shadowOf(app.getSpeaker()!!.tts).isStopped)
        assertNull(notifications.getNotification(1))
    }

    @Test
    fun aSpeakerNotReadyOnlyLogsTheWarning() {
        // The speaker exists but its init listener never fires, so the service finds it not ready:
        // one log line, no speech and no toast.
        app.initTextToSpeech({ }, null) // a screen made the speaker; its engine has not answered yet
        handle(share("one"))
        runService()
        assertEquals(listOf("Speaker not ready."), ShadowLog.getLogsForTag("SpeakerIntentService").map { it.msg })
        assertEquals(emptyList<String>(), spoken)
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
