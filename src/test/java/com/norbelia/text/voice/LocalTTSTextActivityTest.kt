/*
 * Exercises the local speech screen under Robolectric, with the engine's side played by hand. The
 * shadow TextToSpeech records what is spoken or synthesized, and the test calls the app's init and
 * utterance listeners itself to move through init, start, done and stop. open builds the screen
 * and can complete the engine's init. synthesize writes the WAV parts the engine would have
 * produced, pick and pickerTitle reach into the file picker dialog, and close destroys the screen
 * after each test. Settings kept through SpeakerSettings, preferences and MMKV carry over between
 * a test's own openings.
 */
package com.norbelia.text.voice

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.speech.audio.SpeakerSettings
import app.speech.audio.wav
import com.github.angads25.filepicker.controller.DialogSelectionListener
import com.github.angads25.filepicker.view.FilePickerDialog
import com.norbelia.text.voice.activity.LocalTTSTextActivity
import com.norbelia.text.voice.ui.ReadTextActivity
import com.norbelia.total.activity.AGFeedBackActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers.getField
import java.io.File
import java.util.Locale

/** An engine whose voice data is missing. */
@Implements(TextToSpeech::class)
class MissingDataTts : ShadowTextToSpeech() {
    /**
     * Every locale reports missing voice data, so an otherwise successful init leads to the
     * install offer.
     */
    @Implementation
    override fun isLanguageAvailable(locale: Locale) = TextToSpeech.LANG_MISSING_DATA
}

/**
 * Screens run in a 480 by 1600 dp window. The getters below read the current screen, its view
 * model and the application's speaker anew on each use.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w480dp-h1600dp")
class LocalTTSTextActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val server = ServerRule()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()
    private lateinit var screen: ActivityController<LocalTTSTextActivity>
    private val activity get() = screen.get()
    private val vm get() = activity.viewModel
    /**
     * The speaker lives on the application, not the screen, so it can outlast a screen; the !!
     * fails once it has been cleared.
     */
    private val tts get() = app.speaker!!.tts
    /**
     * The listener the app registered on the engine; calling it plays the engine's progress
     * reports.
     */
    private val engine get() = shadowOf(tts).utteranceProgressListener

    private fun open(ready: Boolean = true) {
        val intent = Intent(app, LocalTTSTextActivity::class.java).putExtra("title", "Local")
        screen = Robolectric.buildActivity(LocalTTSTextActivity::class.java, intent).setup()
        // Language availability must be added before the SUCCESS init; without it the init leaves
        // the speaker not ready, as initResultsFallBackOrGiveTheirMessages shows.
        if (ready) {
            ShadowTextToSpeech.addLanguageAvailability(app.appLocale)
            shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        }
    }

    private fun str(res: Int, vararg args: Any) = app.getString(res, *args)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun node(res: Int) = compose.onNodeWithText(str(res))
    private fun icon(res: Int) = compose.onNodeWithContentDescription(str(res))
    private fun type(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)
    /**
     * Reads TextToSpeech's private parameter bundle, where pitch and rate are kept as whole
     * percents: a pitch of 1.5 is 150.
     */
    private fun engineParam(key: String) = getField<Bundle>(tts, "mParams").getInt(key)

    /** All the storage permissions; MANAGE_EXTERNAL_STORAGE's app-op is allowed once there is external storage. */
    private fun grantStorage() {
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** The open FilePickerDialog: its title, and a choice of [file]. */
    private fun pickerTitle() = getField<String>(ShadowDialog.getLatestDialog() as FilePickerDialog, "titleStr")
    /**
     * Calls the dialog's selection listener directly with one path, as if that file were chosen,
     * then waits for Compose to settle.
     */
    private fun pick(file: File) {
        getField<DialogSelectionListener>(ShadowDialog.getLatestDialog(), "callbacks").onSelectedFilePaths(arrayOf(file.path))
        compose.waitForIdle()
    }

    /** The engine's part of a synthesis: parts [first] and [first]+1 written as WAV, then started and done. */
    private fun synthesize(first: Int = 0, rateOfSecond: Int = 8000) {
        val ids = listOf("$first", "${first + 1}")
        // Parts are named by utterance id in filesDir. With the defaults both are 8000 Hz and join
        // to one WAV holding bytes 1 2 3 4; a different rate for the second part makes them
        // unjoinable.
        File(app.filesDir, "${ids[0]}.wav").writeBytes(wav(8000, byteArrayOf(1, 2)))
        File(app.filesDir, "${ids[1]}.wav").writeBytes(wav(rateOfSecond, byteArrayOf(3, 4)))
        for (id in ids) engine.onStart(id)
        for (id in ids) engine.onDone(id)
        compose.waitForIdle()
    }

    /** Closes the screen and lets its composition end, so nothing of it outlives the test. */
    @After
    fun close() {
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Lists the joined outputs by their name pattern; listFiles returns null for a non-directory,
     * which the !! turns into a failure.
     */
    private fun outputs(dir: File) = dir.listFiles { f -> f.name.matches(Regex("tts_output_[0-9_]+\\.wav")) }!!.toList()

    @Test
    fun openShowsTitleSlidersButtonsAndAppliesTheSavedSettings() {
        // Settings are saved before the screen opens, so the screen has to apply them at start.
        SpeakerSettings.speakerPitch = 1.5f
        SpeakerSettings.localSpeakerSpeed = 2f
        val voice = Voice("second", Locale.US, 300, 300, false, emptySet())
        ShadowTextToSpeech.addVoice(Voice("first", Locale.US, 300, 300, false, emptySet()))
        ShadowTextToSpeech.addVoice(voice)
        // The preference names the second voice, so simply taking the first voice available would
        // fail the voice check.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_tts_voice", "second").commit()
        open()
        compose.onNodeWithText("Local").assertExists()
        for (res in listOf(R.string.pitch, R.string.speech_rate, R.string.import_file, R.string.paste, R.string.feedback,
            R.string.input_hint)) node(res).assertExists()
        // Saved values are shown with two decimals in brackets.
        compose.onNodeWithText("(1.50)").assertExists()
        compose.onNodeWithText("(2.00)").assertExists()
        assertTrue(app.speaker!!.isReady)
        assertEquals(voice, shadowOf(tts).currentVoice)
        // A pitch of 1.5 and a rate of 2 reach the engine as 150 and 200.
        assertEquals(150, engineParam("pitch"))
        assertEquals(200, engineParam("rate"))
    }

    @Test
    fun aSpeakerMadeForASharedTextGetsTheSavedSettingsWhenTheScreenOpens() {
        SpeakerSettings.speakerPitch = 0.75f
        SpeakerSettings.localSpeakerSpeed = 1.8f
        val voice = Voice("saved", Locale.US, 300, 300, false, emptySet())
        ShadowTextToSpeech.addVoice(voice)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_tts_voice", "saved").commit()
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "one")
        // Sharing text to ReadTextActivity creates the application's speaker before the local
        // screen exists.
        Robolectric.buildActivity(ReadTextActivity::class.java, share).setup()
        val made = tts
        shadowOf(made).onInitListener.onInit(TextToSpeech.SUCCESS)
        // Opened without its own init, the screen must reuse that engine and still apply the saved
        // voice, a pitch of 75 and a rate of 180.
        open(ready = false)
        assertSame(made, tts)
        assertEquals(voice, shadowOf(tts).currentVoice)
        assertEquals(75, engineParam("pitch"))
        assertEquals(180, engineParam("rate"))
    }

    @Test
    fun initResultsFallBackOrGiveTheirMessages() {
        open(ready = false)
        val init = shadowOf(tts).onInitListener
        // No language is available yet, so this success still leaves the speaker not ready and
        // gives its own toast.
        init.onInit(TextToSpeech.SUCCESS)
        assertEquals(str(R.string.m0), toast())
        assertFalse(app.speaker!!.isReady)
        tts.voice = Voice("fr", Locale.FRANCE, 300, 300, false, emptySet())
        // With the app locale available, a second success makes the speaker ready.
        ShadowTextToSpeech.addLanguageAvailability(app.appLocale)
        init.onInit(TextToSpeech.SUCCESS)
        assertEquals(str(R.string.l0), toast())
        assertTrue(app.speaker!!.isReady)
        // The shadow is kept first, because the ERROR result clears app.speaker and tts would then
        // fail.
        val shadow = shadowOf(tts)
        // An init error must clear the speaker and shut its engine down.
        init.onInit(TextToSpeech.ERROR)
        assertEquals(str(R.string.K), toast())
        assertNull(app.speaker)
        assertTrue(shadow.isShutdown)
    }

    @Test
    @Config(shadows = [MissingDataTts::class])
    fun missingVoiceDataOffersTheInstallWhoseResultReachesTheViewModel() {
        // open completes the init, which with missing data raises a dialog once Compose is idle.
        open()
        compose.waitForIdle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(str(R.string.M), shadowOf(dialog).message)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
        val install = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.intent.action)
        // The install starts for a result with request code 1, and both results below come back
        // through the activity.
        assertEquals(1, install.requestCode)
        // A cancelled install still leaves the speaker ready, while a successful one asks to leave
        // and, on confirmation, finishes the screen.
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_CANCELED, null)
        assertTrue(app.speaker!!.isReady)
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_OK, null)
        val exit = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(str(R.string.w), shadowOf(exit).message)
        exit.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun slidersSetTheEngineAndAreSavedAndResetToTheDefault() {
        open()
        // Sliders are found by their SetProgress action; the first is the pitch and the second the
        // rate, as the engine values show.
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        sliders[0].performSemanticsAction(SemanticsActions.SetProgress) { it(1.5f) }
        sliders[1].performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        assertEquals(150, engineParam("pitch"))
        assertEquals(300, engineParam("rate"))
        // Reopening reads the saved values back, so the sliders show 1.50 and 3.00.
        screen.pause().stop().destroy()
        open(ready = false)
        compose.onNodeWithText("(1.50)").assertExists()
        compose.onNodeWithText("(3.00)").assertExists()
        // both differ from their default: the first reset button is the pitch's
        compose.onAllNodesWithText(str(com.norbelia.total.R.string.b1, "1.00"))[0].performClick()
        compose.onNodeWithText("(1.00)").assertExists()
        // The reset saves the default and sets it on the engine as well as showing it.
        assertEquals(1f, SpeakerSettings.speakerPitch)
        assertEquals(100, engineParam("pitch"))
    }

    @Test
    fun typingShowsTheCountAndClearEmptiesAndHidesTheControls() {
        open()
        type("Hello")
        // The counter shows the text's length against the 10000 limit.
        compose.onNodeWithText("5/10000").assertExists()
        icon(R.string.play).assertExists()
        // Clearing empties the view model's text and must hide both the play icon and the clear
        // button.
        node(R.string.clear).performClick()
        assertEquals("", vm.textState.value.text)
        icon(R.string.play).assertDoesNotExist()
        node(R.string.clear).assertDoesNotExist()
    }

    @Test
    fun textIsCappedAt10000CharactersWithTheLimitMessage() {
        open()
        type("a".repeat(10_000))
        // Exactly 10000 characters is allowed without a toast.
        assertNull(toast())
        // One more is cut back to the first 10000, with the limit message.
        type("b".repeat(10_001))
        assertEquals("b".repeat(10_000), vm.textState.value.text)
        assertEquals(str(R.string.J, "10000"), toast())
        compose.onNodeWithText("10000/10000").assertExists()
        // Resets the toasts so the paste check below sees a new toast, not the one just shown.
        ShadowToast.reset()
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "cc"))
        // Pasting into a full field adds nothing and repeats the limit message.
        node(R.string.paste).performClick()
        assertEquals("b".repeat(10_000), vm.textState.value.text)
        assertEquals(str(R.string.J, "10000"), toast())
    }

    @Test
    fun playSpeaksTheLinesInChunksShowsStopWhileSpeakingAndStopStops() {
        open()
        // The blank middle line is skipped, and the 4100-character line is split into parts of
        // 4000 and 100.
        type("Hello\n \n" + "a".repeat(4100))
        icon(R.string.play).performClick()
        compose.waitForIdle()
        assertEquals(listOf("Hello", "a".repeat(4000), "a".repeat(100)), shadowOf(tts).spokenTextList)
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Speaking posts notification 1, which must be gone once the engine reports the last
        // utterance done.
        assertNotNull(shadowOf(notifications).getNotification(1))
        // the engine goes on with the closing pause (id 5), then finishes
        engine.onStart("5")
        icon(R.string.stop).assertExists()
        engine.onDone("5")
        icon(R.string.play).assertExists()
        assertNull(shadowOf(notifications).getNotification(1))
        engine.onStart("5")
        // Stop during speech must bring back the play icon.
        icon(R.string.stop).performClick()
        icon(R.string.play).assertExists()
    }

    @Test
    fun playRefusesAnUnreadyEngineBlankTextAndAMissingSignIn() {
        open(ready = false)
        type("Hi")
        // Before the init completes, play is refused with a toast and nothing is spoken.
        icon(R.string.play).performClick()
        assertEquals(str(R.string.U), toast())
        ShadowTextToSpeech.addLanguageAvailability(app.appLocale)
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        // Blank text is refused next, then a required sign-in set through the MMKV flag.
        type("   ")
        icon(R.string.play).performClick()
        assertEquals(str(R.string.m), toast())
        MMKV.defaultMMKV().encode("login_required", "true")
        type("Hi")
        icon(R.string.play).performClick()
        assertEquals(str(com.norbelia.total.R.string.login_unavailable), toast())
        assertTrue(shadowOf(tts).spokenTextList.isEmpty())
    }

    @Test
    fun pasteAppendsTheClipboardTextOrSaysItIsEmpty() {
        open()
        // An empty clipboard gives a toast instead of changing the text.
        node(R.string.paste).performClick()
        assertEquals(str(R.string.s), toast())
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", " world"))
        type("Hello")
        node(R.string.paste).performClick()
        // The clip is appended with its leading space, and the cursor moves to the end at offset
        // 11.
        assertEquals(TextFieldValue("Hello world", TextRange(11)), vm.textState.value)
    }

    @Test
    fun importOpensThePickerAndAppendsTheChosenFile() {
        // Storage is granted first, so the import button opens the picker without a permission
        // request.
        grantStorage()
        open()
        node(R.string.import_file).performClick()
        assertEquals(str(R.string.q), pickerTitle())
        // The chosen file's text is appended to the empty field.
        pick(File(app.filesDir, "t.txt").apply { writeText("From a file") })
        assertEquals("From a file", vm.textState.value.text)
    }

    @Test
    fun importReportsMissingAndEmptyFilesAndRefusedPermissions() {
        grantStorage()
        open()
        node(R.string.import_file).performClick()
        // Each bad choice has its own toast: a missing file, an empty file, and a folder that
        // cannot be read as text.
        pick(File(app.filesDir, "none.txt"))
        assertEquals(str(R.string.z), toast())
        pick(File(app.filesDir, "empty.txt").apply { writeText("") })
        assertEquals(str(R.string.y), toast())
        pick(app.filesDir)
        assertEquals(str(R.string.file_not_readable), toast())
        // Once a media permission is denied, the import asks again, and answering with all
        // permissions denied gives the refusal toast.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        node(R.string.import_file).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals(str(R.string.L), toast())
    }

    @Test
    fun exportJoinsThePartsIntoTheChosenFolderAndNamesTheFile() {
        grantStorage()
        open()
        type("a".repeat(4100))
        icon(R.string.download).performClick()
        assertEquals(str(R.string.o), pickerTitle())
        val folder = File(app.cacheDir, "out").apply { mkdirs() }
        pick(folder)
        // 4100 characters make two synthesis calls, and the last one is the 100-character part.
        assertEquals("a".repeat(100), shadowOf(tts).lastSynthesizeToFileText)
        synthesize()
        val out = outputs(folder).single()
        // The two parts are joined under one header into the chosen folder, and the temporary
        // parts are removed.
        assertEquals(wav(8000, byteArrayOf(1, 2, 3, 4)).toList(), out.readBytes().toList())
        assertFalse(File(app.filesDir, "0.wav").exists() || File(app.filesDir, "1.wav").exists())
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // A dialog names the output file in quotes after its message.
        assertEquals("${str(R.string.p0)} \"${out.name}\"", shadowOf(dialog).message)
    }

    @Test
    fun exportReportsAnInterruptedSynthesisAndIncompatibleParts() {
        grantStorage()
        open()
        type("a".repeat(4100))
        val folder = File(app.cacheDir, "out").apply { mkdirs() }
        icon(R.string.download).performClick()
        pick(folder)
        engine.onStart("0")
        // A stop with interrupted set during export ends it with a toast.
        engine.onStop("0", true)
        assertEquals(str(R.string.B), toast())
        icon(R.string.download).performClick()
        pick(folder)
        // The second export's parts carry ids 2 and 3, because ids go on counting after the first
        // export; their rates differ, so joining fails with a dialog.
        synthesize(first = 2, rateOfSecond = 16000)
        assertEquals(str(R.string.D), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun shareJoinsThePartsInFilesDirAndSendsThemThroughTheFileProvider() {
        open()
        type("a".repeat(4100))
        // Sharing needs no folder choice, and the joined file is written in filesDir.
        icon(R.string.share).performClick()
        synthesize()
        val out = outputs(app.filesDir).single()
        assertEquals(wav(8000, byteArrayOf(1, 2, 3, 4)).toList(), out.readBytes().toList())
        val send = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("audio/*", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The file goes out through the app's FileProvider authority, under its file name.
        assertEquals("com.norbelia.text.voice.fileprovider", uri.authority)
        assertEquals(out.name, uri.lastPathSegment)
        // parts that cannot be joined are reported and nothing is shared
        icon(R.string.share).performClick()
        synthesize(first = 2, rateOfSecond = 16000)
        assertEquals(str(R.string.D), toast())
        // The earlier send intent was already taken, so null here proves the failed share started
        // nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun examplesFromTheServerOpenTheListWhoseTabsSwitchAndWhoseEntryFillsTheField() {
        open()
        // The examples arrive asynchronously, so the test waits for the view model's list to fill
        // before opening it.
        waitUntil { vm.items.isNotEmpty() }
        node(R.string.example).performClick()
        compose.onNodeWithText("早安").assertExists()
        // Selecting another tab hides the entry shown at first.
        compose.onNodeWithText("故事").performClick()
        compose.onNodeWithText("早安").assertDoesNotExist()
        // Choosing an entry puts its full text in the field and returns to the home destination.
        compose.onNodeWithText("小兔子").performClick()
        compose.waitForIdle()
        assertEquals("从前有一只小兔子，它最喜欢在森林里采蘑菇。", vm.textState.value.text)
        node(R.string.import_file).assertExists()
        // an edit is not replaced by the earlier choice when the list is left with back
        vm.setTextValue(TextFieldValue("edited"))
        node(R.string.example).performClick()
        compose.onNodeWithText("早安").assertExists()
        activity.onBackPressedDispatcher.onBackPressed()
        node(R.string.import_file).assertExists()
        assertEquals("edited", vm.textState.value.text)
    }

    @Test
    fun feedbackOpensTheComplaintFeedbackScreen() {
        open()
        node(R.string.feedback).performClick()
        // The form is asked for with a title, a description with a matching content hint, a
        // category, and a required image.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AGFeedBackActivity::class.java.name, intent.component?.className)
        assertEquals(str(R.string.D3), intent.getStringExtra("title"))
        assertEquals(str(R.string.E3), intent.getStringExtra("desc"))
        assertEquals(str(R.string.E3), intent.getStringExtra("contentHint"))
        assertEquals("举报投诉", intent.getStringExtra("category"))
        assertTrue(intent.getBooleanExtra("isRequireImage", false))
    }

    @Test
    fun backReturnsFromTheExamplesAndThenClosesAndTheStorageResultReachesTheViewModel() {
        grantStorage()
        // Read access is denied, so the import has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        open()
        waitUntil { vm.items.isNotEmpty() }
        node(R.string.example).performClick()
        compose.onNodeWithText("早安").assertExists()
        val back = compose.onAllNodes(hasClickAction()).onFirst() // the top bar's back button
        // Back on the example list returns to the home destination rather than closing the screen.
        back.performClick()
        node(R.string.import_file).performClick()
        // the picker asks for read access first (request 112)
        assertEquals(112, shadowOf(activity).lastRequestedPermission.requestCode)
        // A denied answer gives a toast; after the permissions are granted again, a granted answer
        // opens the picker.
        activity.onRequestPermissionsResult(112, arrayOf(""), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(str(R.string.permission_denied), toast())
        grantStorage()
        activity.onRequestPermissionsResult(112, arrayOf(""), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(str(R.string.q), pickerTitle())
        // Back on the home destination finishes the activity.
        back.performClick()
        assertTrue(activity.isFinishing)
    }
}
