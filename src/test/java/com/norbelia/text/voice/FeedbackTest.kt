/*
 * Drives the feedback form end to end under Robolectric. The form is opened through a real
 * navigation intent, filled through Compose semantics, and sent to the rule's server. That server
 * is given a temporary folder, where the test then reads the stored record and image. The folder
 * is made per test instance and deleted after each test, and toasts are read from ShadowToast to
 * follow the form's checks in order.
 */
package com.norbelia.text.voice

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import com.norbelia.text.voice.activity.LocalTTSTextActivity
import com.norbelia.total.activity.AGFeedBackActivity
import com.norbelia.total.utils.AppNavigator
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Files

@RunWith(AndroidJUnit4::class)
class FeedbackTest {
    private val dir: File = Files.createTempDirectory("feedback").toFile()

    @get:Rule
    val server = ServerRule(dir)

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()

    @After
    fun removeDir() {
        dir.deleteRecursively()
    }

    /**
     * Finds the submit button by its label, so exactly one node with that text may be on screen.
     */
    private fun send() = compose.onNodeWithText(app.getString(R.string.feedback_submit)).performClick()

    @Test
    fun complaintFromTheSpeechScreenIsStoredWithItsScreenshot() {
        val screen = Robolectric.buildActivity(LocalTTSTextActivity::class.java).setup()
        compose.onNodeWithText(app.getString(R.string.feedback)).performClick()
        // Takes the intent the feedback button started, then closes the speech screen, so the form
        // is the one open screen when it is built from that intent.
        val intent = shadowOf(screen.get()).nextStartedActivity
        screen.pause().stop().destroy()
        val form = Robolectric.buildActivity(AGFeedBackActivity::class.java, intent).setup().get()
        // The title carried by the launching intent must be on screen.
        compose.onNodeWithText(app.getString(R.string.D3)).assertExists()
        // the description and the content field's hint are the same text
        compose.onAllNodesWithText(app.getString(R.string.E3)).assertCountEquals(2)

        // The checks run in order: empty content is refused first, then a missing image, each with
        // its own toast.
        send()
        assertEquals(app.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast())
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("An example text is offensive")
        send()
        assertEquals(app.getString(R.string.feedback_image_required), ShadowToast.getTextOfLatestToast())

        compose.onNodeWithText(app.getString(R.string.feedback_pick_image)).performClick()
        // The picker is started for a result and must ask for any image through GET_CONTENT.
        val pick = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        val image = byteArrayOf(-119, 80, 78, 71, 1, 2, 3)
        val uri = Uri.parse("content://media/picked/shot.png")
        // Registers the picked bytes under the URI, so the form can read them through the content
        // resolver.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(image))
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Compose applies a change made outside input and composition from its own dispatcher,
        // which under Robolectric is lost after an earlier test: apply it here.
        Snapshot.sendApplyNotifications()
        // The picked file's name must be shown before sending.
        compose.onNodeWithText("shot.png").assertExists()
        send()

        // Sending finishes the form later, so the test waits for that before checking the toast
        // and the stored files.
        waitUntil { form.isFinishing }
        assertEquals(app.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast())
        // The first stored record is 1.json with the image beside it as 1.png; its category and
        // content must match what the form sent.
        val record = JsonParser.parseString(File(dir, "1.json").readText()).asJsonObject
        assertEquals("\u4e3e\u62a5\u6295\u8bc9", record["category"].asString)
        assertEquals("An example text is offensive", record["content"].asString)
        assertArrayEquals(image, File(dir, "1.png").readBytes())
    }

    @Test
    fun serverErrorIsShownAndTheFormStays() {
        // A bare host activity asks the navigator for the generic feedback form, and the intent it
        // starts builds the form.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        AppNavigator.openFeedback(host)
        val form = Robolectric.buildActivity(AGFeedBackActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // this category asks for no screenshot
        compose.onNodeWithText(app.getString(R.string.feedback_pick_image)).assertDoesNotExist()
        // Whitespace is sent; the awaited toast is not the form's empty-content message but a
        // literal text that arrives later, and the form must stay open after it.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("   ")
        send()
        waitUntil { ShadowToast.getTextOfLatestToast() == "content is empty" }
        assertFalse(form.isFinishing)
    }
}
