/*
 * Opens screens by their intents and checks them: the edit screen fed by a shared text or the
 * clipboard, the file-writing fragment that speaks a chosen text file into a wav beside it, and
 * the splash and policy pages that start MainActivity once the policy is accepted.
 * SynthesizingEngine replaces the stock TextToSpeech shadow so a synthesis stays busy until
 * stop(), which lets the stop path and the completion callbacks be driven by hand.
 */
package com.norbelia.text.voice

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.speech.audio.wav
import com.github.angads25.filepicker.controller.DialogSelectionListener
import com.norbelia.text.voice.service.SpeakerIntentService
import com.norbelia.text.voice.ui.EditReadActivity
import com.norbelia.text.voice.ui.ReadTextActivity
import com.norbelia.text.voice.ui.SplashActivity
import com.norbelia.text.voice.ui.WriteFilesFragment
import com.norbelia.total.activity.PolicyAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers.getField
import java.io.File

/** An engine busy with a synthesis until it is stopped, which interrupts it (the stock shadow is never busy). */
@Implements(TextToSpeech::class)
class SynthesizingEngine : ShadowTextToSpeech() {
    /**
     * Set when a synthesis is queued and cleared by stop().
     */
    private var busy = false

    @Implementation
    protected fun isSpeaking() = busy

    @Implementation
    override fun synthesizeToFile(text: CharSequence, params: Bundle?, file: File, id: String) =
        super.synthesizeToFile(text, params, file, id).also { busy = true }

    @Implementation
    override fun stop(): Int {
        // onStop is reported as interrupted only while a synthesis runs, so the app's stop
        // handling fires only for real work.
        if (busy) utteranceProgressListener?.onStop(null, true)
        busy = false
        return super.stop()
    }
}

/** The older version's screens, which no code of the app opens, started by their intents. */
@RunWith(AndroidJUnit4::class)
class OlderScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()

    private fun str(res: Int) = app.getString(res)
    /**
     * Builds the edit screen with the given action and an optional EXTRA_TEXT.
     */
    private fun edit(action: String, text: String? = null) = Robolectric.buildActivity(EditReadActivity::class.java,
        Intent(action).setClass(app, EditReadActivity::class.java).putExtra(Intent.EXTRA_TEXT, text)).setup().get()
    /**
     * Returns the message of the most recent alert dialog.
     */
    private fun alert() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun editScreenTakesASharedTextOrTheClipboardAndClears() {
        val shared = edit(Intent.ACTION_SEND, "shared text")
        assertEquals("shared text", shared.inputText()!!.text.toString())
        shared.findViewById<TextView>(R.id.clear_box_button).performClick()
        assertEquals("", shared.inputText()!!.text.toString())
        // Masking checks that home-as-up is on without caring about other display options.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, shared.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        shadowOf(shared).clickMenuItem(android.R.id.home)
        assertTrue(shared.isFinishing)

        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("text", "from the clipboard"))
        assertEquals("from the clipboard", edit(SpeakerIntentService.ACTION_EDIT_READ_CLIPBOARD).inputText()!!.text.toString())
        // This action adds no fragment to the screen.
        assertTrue(edit(SpeakerIntentService.ACTION_EDIT_READ_TEXT).supportFragmentManager.fragments.isEmpty())
    }

    @Test
    @Config(shadows = [SynthesizingEngine::class])
    fun writeFilesSpeaksTheChosenTextFileIntoAWavBesideIt() {
        // An action the screen does not handle gives a bare screen to host the fragment.
        val screen = edit("none")
        screen.supportFragmentManager.beginTransaction().add(R.id.fragment_container, WriteFilesFragment()).commitNow()
        fun click(id: Int) = screen.findViewById<TextView>(id).performClick()
        click(R.id.write_to_file_button)
        assertEquals(str(R.string.no_file_chosen2), ShadowToast.getTextOfLatestToast())

        val folder = File(app.cacheDir, "texts").apply { mkdirs() }
        val notes = File(folder, "notes.txt").apply { writeText("a".repeat(4100)) }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(R.id.choose_file_button)
        // The dialog's listener is fetched by field name and handed the text file's path.
        getField<DialogSelectionListener>(ShadowDialog.getLatestDialog(), "callbacks").onSelectedFilePaths(arrayOf(notes.path))
        click(R.id.write_to_file_button)
        assertEquals(str(R.string.U), alert()) // no speaker yet

        // Building this activity creates app.speaker, and the init callback with SUCCESS marks its
        // engine ready.
        Robolectric.buildActivity(ReadTextActivity::class.java, Intent(Intent.ACTION_SEND)).setup()
        val tts = app.speaker!!.tts
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        fun write() {
            click(R.id.write_to_file_button)
            assertEquals("${str(R.string.write_to_file_alert_message_p1)} \"notes.txt\"\n\n" +
                "${str(R.string.write_to_file_alert_message_p2)} \"notes.txt.wav\"", alert())
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The file holds 4100 characters, yet the engine last received exactly 100, so the
            // text reaches it in pieces.
            assertEquals("a".repeat(100), shadowOf(tts).lastSynthesizeToFileText)
        }
        write()
        click(R.id.stop_synthesis_button)
        // Stopping while busy reports an interrupted synthesis, which shows the toast B.
        assertEquals(str(R.string.B), ShadowToast.getTextOfLatestToast())

        write()
        val engine = shadowOf(tts).utteranceProgressListener
        // The test writes the pieces' wav files under the ids it then reports done, and the output
        // must join their samples in id order: 1, 2 and then 3, 4.
        File(app.filesDir, "2.wav").writeBytes(wav(8000, byteArrayOf(1, 2)))
        File(app.filesDir, "3.wav").writeBytes(wav(8000, byteArrayOf(3, 4)))
        for (id in listOf("2", "3")) engine.onStart(id)
        for (id in listOf("2", "3")) engine.onDone(id)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(wav(8000, byteArrayOf(1, 2, 3, 4)).toList(), File(folder, "notes.txt.wav").readBytes().toList())
        assertEquals("${str(R.string.p0)} \"notes.txt.wav\"", alert())

        // Once the source file is deleted, the same button reports it as not readable.
        notes.delete()
        click(R.id.write_to_file_button)
        assertEquals(str(R.string.file_not_readable), alert())
    }

    @Test
    fun olderLauncherShowsTheAppThenThePolicyPageWhoseAcceptOpensTheMainScreenFromThenOn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(str(R.string.app_name), splash.findViewById<TextView>(R.id.tv_bsc_app_name).text.toString())
        assertNotNull(splash.findViewById<ImageView>(R.id.iv_bsc_icon).drawable)
        // The splash closes itself after starting the policy page.
        assertTrue(splash.isFinishing)
        val toPolicy = shadowOf(app).nextStartedActivity
        fun answer(button: Int): Activity {
            val page = Robolectric.buildActivity(PolicyAgreementActivity::class.java, toPolicy).setup()
            compose.onNodeWithText(str(button)).performClick()
            // Each answer runs on a fresh page that is then torn down, so the two answers do not
            // share state.
            return page.get().also { page.pause().stop().destroy() }
        }
        assertTrue(answer(R.string.policy_decline).isFinishing)
        // Declining closes the page and starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(answer(R.string.policy_accept).isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // A second launch goes straight to MainActivity, so the acceptance is remembered.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
