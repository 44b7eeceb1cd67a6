/*
 * Exercises the online synthesis screen end to end under Robolectric. A server rule answers the
 * app's requests, and open() waits until the view model holds a timbre and the voice list before
 * any node is touched. Helpers grant or deny storage through the all-files app-op, answer the file
 * picker by calling its listener directly, and seed audioUrlState with base64 audio so save and
 * share can run without a request. Tests then check toasts, dialogs, view-model state, files
 * written to a temporary folder, captured request bodies and started intents.
 */
package com.norbelia.text.voice

import android.Manifest
import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.speech.audio.SpeakerSettings
import com.github.angads25.filepicker.controller.DialogSelectionListener
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.gson.JsonParser
import com.norbelia.text.voice.activity.NetTTSTextActivity
import com.norbelia.text.voice.bean.TimbreBaseBean
import com.norbelia.total.activity.AGFeedBackActivity
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.LoginParams
import com.norbelia.total.utils.AdminConfig
import com.norbelia.total.utils.ClipboardUtils
import com.norbelia.total.utils.LoginCache
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import network.RetrofitManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1400dp")
class NetTtsScreenTest {
    @get:Rule
    val server = ServerRule()

    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val tmp = TemporaryFolder()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()
    /**
     * A small known payload; saved and shared files are compared to it byte for byte after the
     * base64 round trip.
     */
    private val audio = byteArrayOf(1, 2, 3, 4)

    /** Runs what is still queued, so Compose's snapshot dispatcher is not left stuck for later tests. */
    @After
    fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    private fun s(id: Int, vararg args: Any) = app.getString(id, *args)
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun clickIcon(id: Int) = compose.onNodeWithContentDescription(s(id)).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Replaces the text of the only node with a set-text action, so the screen is expected to hold
     * a single editable field.
     */
    private fun input(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)

    private fun open(): NetTTSTextActivity {
        val intent = Intent(app, NetTTSTextActivity::class.java).putExtra("title", "Online")
        val activity = Robolectric.buildActivity(NetTTSTextActivity::class.java, intent).setup().get()
        // Both the chosen timbre and the voice list come from the initial requests; the idle that
        // follows lets Compose draw them before lookups.
        waitUntil { activity.viewModel.timbreState.value != null && activity.viewModel.voiceList.isNotEmpty() }
        compose.waitForIdle()
        return activity
    }

    /** Environment.isExternalStorageManager() reads the first external dir and the app-op. */
    private fun grantStorage(granted: Boolean) {
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            "android:manage_external_storage", app.applicationInfo.uid, app.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED,
        )
        // Read permissions are granted in both cases, so only the app-op decides whether access is
        // allowed.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        )
    }

    /** Answers the open file picker as if [path] was chosen. */
    private fun pick(path: String) {
        val dialog = ShadowDialog.getLatestDialog() as FilePickerDialog
        // The listener is read from the dialog's callbacks field by reflection and called with one
        // path, bypassing the dialog's own file list.
        val field = FilePickerDialog::class.java.getDeclaredField("callbacks").apply { isAccessible = true }
        (field.get(dialog) as DialogSelectionListener).onSelectedFilePaths(arrayOf(path))
        compose.waitForIdle()
    }

    /** The screen after a synthesis answered [audio]. */
    private fun openWithAudio(): NetTTSTextActivity = open().also {
        input("hello")
        // Setting the state directly skips the network. NO_WRAP keeps the base64 free of line
        // breaks.
        it.viewModel.audioUrlState.value = Base64.encodeToString(audio, Base64.NO_WRAP)
        compose.waitForIdle()
    }

    @Test
    fun openLoadsExamplesTimbreChipAndSavedSliders() {
        // Saved values are read when the screen opens. A speed step of 1 shows as (1.20), and -1
        // shows as (0.80) below, which fits 1 + 0.2 × step; volume shows as stored.
        SpeakerSettings.speakVolume = 4f
        SpeakerSettings.speakerSpeed = 1f
        open()
        compose.onNodeWithText(s(R.string.example)).assertExists()
        compose.onNodeWithText("晓晴").assertExists()
        compose.onNodeWithText("精品/客服/${s(R.string.n0)}/${s(R.string.n)}").assertExists()
        compose.onNodeWithText("中性").assertExists()
        compose.onNodeWithText("8K").assertExists()
        compose.onNodeWithText("(4.00)").assertExists()
        compose.onNodeWithText("(1.20)").assertExists()
    }

    @Test
    fun slidersSaveVolumeAndSpeedUnderTheirOwnNames() {
        open()
        // Sliders are taken in on-screen order: index 0 is volume and index 1 is speed.
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        sliders[0].performSemanticsAction(SemanticsActions.SetProgress) { it(7f) }
        sliders[1].performSemanticsAction(SemanticsActions.SetProgress) { it(-1f) }
        compose.onNodeWithText("(0.80)").assertExists()
        assertEquals(7f, SpeakerSettings.speakVolume)
        assertEquals(-1f, SpeakerSettings.speakerSpeed)
        // Only the two online settings change; localSpeakerSpeed and speakerPitch keep 1f.
        assertEquals(1f, SpeakerSettings.localSpeakerSpeed)
        assertEquals(1f, SpeakerSettings.speakerPitch)
    }

    @Test
    fun textCounterLimitClearAndPaste() {
        val activity = open()
        input("hello")
        compose.onNodeWithText("5/150").assertExists()
        // 160 characters are cut to the 150 limit, and a toast names that limit.
        input("x".repeat(160))
        compose.onNodeWithText("150/150").assertExists()
        assertEquals(s(R.string.text_length_limit, "150"), toast())
        click(s(R.string.clear))
        assertEquals("", activity.viewModel.textState.value.text)
        click(s(R.string.paste))
        // Pasting from an empty clipboard leaves the text alone and shows a toast.
        assertEquals(s(R.string.clipboard_empty), toast())
        ClipboardUtils.copyToClipboard(activity, "clip")
        click(s(R.string.paste))
        assertEquals("clip", activity.viewModel.textState.value.text)
    }

    @Test
    fun importReadsThePickedFileOrSaysWhatIsWrong() {
        val activity = open()
        grantStorage(false)
        click(s(R.string.import_file))
        assertEquals(s(R.string.read_permission_denied), toast())
        grantStorage(true)
        val empty = tmp.newFile("empty.txt")
        val text = tmp.newFile("text.txt").apply { writeText("from a file") }
        // A missing path, an empty file and a directory each give their own toast, in that order.
        for ((path, message) in listOf("${tmp.root}/none.txt" to R.string.file_not_exist, empty.path to R.string.file_content_empty,
                tmp.root.path to R.string.file_not_readable)) {
            click(s(R.string.import_file))
            pick(path)
            assertEquals(s(message), toast())
        }
        click(s(R.string.import_file))
        pick(text.path)
        assertEquals("from a file", activity.viewModel.textState.value.text)
    }

    @Test
    fun timbreListFiltersChoosesAndTheChipSetsEmotionAndRate() {
        val activity = open()
        // Clicking the current timbre's name opens the list. Nodes with text c are its filter
        // menus, indexed in on-screen order.
        click("晓晴")
        compose.onAllNodesWithText(s(R.string.c))[0].performClick()
        click(s(R.string.I))
        compose.onNodeWithText("晓晴").assertDoesNotExist()
        compose.onAllNodesWithText(s(R.string.c))[1].performClick()
        click("解说")
        compose.onNodeWithText("老陈").assertDoesNotExist()
        compose.onNodeWithText("云峰").assertExists()
        compose.onAllNodesWithText(s(R.string.c))[0].performClick()
        click("视频配音")
        compose.onNodeWithText("云峰").assertDoesNotExist()
        click("James")
        compose.onNodeWithText("标准/视频配音/${s(R.string.I)}/${s(R.string.t)}").assertExists()
        // The bean is kept by reference; the chip clicks below change this same object, as the
        // later asserts on currentEmotions and currentRate show.
        val james = activity.viewModel.timbreState.value!!
        assertEquals("James", james.name)
        click("中性")
        click("平静")
        // Clicking the rate chip opens its options, and choosing "24k" stores that name on the
        // timbre.
        click("8K")
        click("24k")
        assertEquals("平静", james.currentEmotions)
        assertEquals("24k", james.currentRate)
        // timbres loaded again while the list shows replace its entries and its filters' options
        click("James")
        compose.onNodeWithText("云峰").assertExists()
        val loaded = activity.viewModel.timbreDataState.value!!
        // Replacing the loaded data while the list is open must refresh both the shown entries and
        // the scene filter's options.
        activity.viewModel.timbreDataState.value =
            loaded.copy(uniqueRecommendedScenes = arrayListOf("有声阅读"), data = loaded.data.filter { it.name == "老陈" }.toMutableList())
        compose.onNodeWithText("云峰").assertDoesNotExist()
        compose.onAllNodesWithText(s(R.string.c))[1].performClick()
        compose.onNodeWithText("视频配音").assertDoesNotExist()
        click("有声阅读")
        compose.onNodeWithText("老陈").assertExists()
    }

    @Test
    fun playShowsLoadingPlaysTheAnswerAndStops() {
        // A 60-second duration lets the shadow player prepare, so playback starts.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val activity = open()
        input("Hello")
        clickIcon(R.string.play)
        // The loading dialog shows as soon as play is pressed and closes once playback begins.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitUntil { activity.viewModel.playingState.value }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The answer from the server rule decodes to more than 1000 bytes.
        assertTrue(Base64.decode(activity.viewModel.audioUrlState.value, 0).size > 1000)
        clickIcon(R.string.stop)
        assertFalse(activity.viewModel.playingState.value)
        // Whitespace-only text ends with the toast "text is empty" and no playback.
        input("   ")
        clickIcon(R.string.play)
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("text is empty", toast())
        assertFalse(activity.viewModel.playingState.value)
        // an answer that cannot be played releases its player
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        // With no media info, preparation fails, and the only player created must end in
        // State.END, meaning it was released.
        ShadowMediaPlayer.setMediaInfoProvider { null }
        input("Hello")
        clickIcon(R.string.play)
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
    }

    @Test
    fun signInGateStopsPlayUntilSignedInAndTheUnlockGateLetsItRun() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // The login_required flag together with integral_switch 1 makes play demand a signed-in
        // user.
        MMKV.defaultMMKV().encode("login_required", "true")
        AdminConfig.saveAdminParams(AdminParams(integral_switch = 1))
        val activity = open()
        input("Hello")
        clickIcon(R.string.play)
        assertEquals(s(com.norbelia.total.R.string.login_unavailable), toast())
        // No dialog means no request was started.
        assertEquals(null, ShadowDialog.getLatestDialog())
        // Once login parameters are saved, the same play button goes through.
        LoginCache.saveLoginParams(LoginParams("123", 86))
        clickIcon(R.string.play)
        waitUntil { activity.viewModel.playingState.value }
    }

    @Test
    fun requestCarriesTheOptionsWithEmotionAndLanguageMapped() {
        val bodies = LinkedBlockingQueue<String>()
        // Port 0 lets the system pick a free port; every request answers code 40000, so nothing
        // plays.
        val capture = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        capture.createContext("/") { exchange ->
            bodies.add(exchange.requestBody.reader().readText())
            val answer = """{"code":40000,"message":"no","data":null}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        capture.start()
        try {
            val activity = open()
            activity.viewModel.setSpeed(1f)
            activity.viewModel.setVolume(3f)
            // The base URL is switched only after open(), so the initial loads still use the
            // server rule.
            RetrofitManager.getBaseUrlHolder().value = "http://127.0.0.1:${capture.address.port}/"
            // Each case gives the language and emotion set on the timbre and the expected
            // PrimaryLanguage number and EmotionCategory. The unknown emotion falls back to
            // "neutral", and 中文 maps to 1.
            val cases = listOf(
                Triple("英文", "高兴", listOf(2, "happy")), Triple("日文", "撒娇", listOf(3, "sajiao")),
                Triple("中文", "未知", listOf(1, "neutral")),
            )
            for ((language, emotion, expected) in cases) {
                activity.viewModel.setTimbre(TimbreBaseBean(1, 7, "n", "s", "女声", "t", "24k", emotion, language))
                activity.viewModel.setEmotion(emotion)
                activity.viewModel.setTimbreRate("24k")
                activity.viewModel.speak("hi")
                // poll returns null after 10 seconds with no request, and parsing null then fails
                // the test.
                val body = JsonParser.parseString(bodies.poll(10, TimeUnit.SECONDS)).asJsonObject
                val options = body.getAsJsonObject("options")
                assertEquals("hi", body.get("text").asString)
                assertEquals(expected, listOf(options.get("PrimaryLanguage").asInt, options.get("EmotionCategory").asString))
                // VoiceType 7 comes from the bean's second argument, Volume 3 from setVolume,
                // Speed 1.2 from step 1 and SampleRate 24000 from "24k".
                assertEquals(listOf(7.0, 3.0, 1.2, 24000.0), listOf("VoiceType", "Volume", "Speed", "SampleRate").map { options.get(it).asDouble })
                assertEquals("mp3", options.get("Codec").asString)
                // Waiting for the loading dialog to close keeps one case's request from
                // overlapping the next.
                waitUntil { !ShadowDialog.getLatestDialog().isShowing }
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            capture.stop(0)
        }
    }

    @Test
    fun saveWritesTheDecodedAudioIntoThePickedFolder() {
        val activity = openWithAudio()
        grantStorage(false)
        clickIcon(R.string.download)
        assertEquals(s(R.string.write_permission_denied), toast())
        grantStorage(true)
        clickIcon(R.string.download)
        // A folder that does not exist is rejected before anything is written.
        pick("${tmp.root}/none")
        assertEquals(s(R.string.file_not_exist), toast())
        clickIcon(R.string.download)
        pick(tmp.root.path)
        assertEquals(s(R.string.save_success), toast())
        val saved = tmp.root.listFiles()!!.single()
        // The file name must match net_short_tts_output_ followed by any text and .mp3.
        assertTrue(saved.name, saved.name.matches(Regex("net_short_tts_output_.+\\.mp3")))
        assertArrayEquals(audio, saved.readBytes())
        // A lone "A" is not a whole base64 group, so decoding fails and the save reports failure.
        activity.viewModel.audioUrlState.value = "A"
        clickIcon(R.string.download)
        pick(tmp.root.path)
        assertEquals(s(R.string.save_failed), toast())
    }

    @Test
    fun shareHandsTheDecodedAudioToTheChooserThroughTheFileProvider() {
        val activity = openWithAudio()
        clickIcon(R.string.share)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        val uri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.norbelia.text.voice.fileprovider", uri.authority)
        // The shared file sits in filesDir under the URI's last path segment.
        val file = File(activity.filesDir, uri.lastPathSegment!!)
        assertTrue(file.name.startsWith("net_short_tts_output_"))
        assertArrayEquals(audio, file.readBytes())
    }

    @Test
    fun exampleEntryReplacesTheTextOnce() {
        val activity = open()
        input("old")
        // Choosing the English weather example replaces the typed "old" text.
        click(s(R.string.example))
        click("English")
        click("Weather")
        compose.waitForIdle()
        assertEquals("Tomorrow will be sunny with a light breeze.", activity.viewModel.textState.value.text)
        // Text typed after the example must survive a later timbre change, so the example applies
        // only once.
        input("mine")
        click("晓晴")
        click("James")
        compose.waitForIdle()
        assertEquals("mine", activity.viewModel.textState.value.text)
    }

    @Test
    fun feedbackOpensTheComplaintFormAndBackLeavesTheScreen() {
        val activity = open()
        click(s(R.string.feedback))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AGFeedBackActivity::class.java.name, intent.component?.className)
        assertEquals(s(R.string.D3), intent.getStringExtra("title"))
        assertEquals("举报投诉", intent.getStringExtra("category"))
        assertTrue(intent.getBooleanExtra("isRequireImage", false))
        click(s(R.string.example))
        // The first clickable node is the back control. The first press closes the example panel,
        // which brings paste back into view, and the second press finishes the activity.
        compose.onAllNodes(hasClickAction())[0].performClick()
        compose.onNodeWithText(s(R.string.paste)).assertExists()
        assertFalse(activity.isFinishing)
        compose.onAllNodes(hasClickAction())[0].performClick()
        assertTrue(activity.isFinishing)
    }
}
