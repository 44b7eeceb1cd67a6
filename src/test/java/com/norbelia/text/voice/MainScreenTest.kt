/*
 * Drives the launch path under Robolectric. The splash activity is built first, and the intent it
 * starts is checked to target MainActivity. That same intent then builds MainActivity, so every
 * test begins from the state a real launch leaves. Compose nodes are found by their string
 * resources and clicked, and each test reads the next intent the main activity started to check
 * its target, action, flags or extras.
 */
package com.norbelia.text.voice

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbelia.text.voice.activity.LocalTTSTextActivity
import com.norbelia.text.voice.activity.NetTTSTextActivity
import com.norbelia.text.voice.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()

    private fun startFromLauncher(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // nextStartedActivity takes the recorded intent off the queue, so it is read once here and
        // reused to build MainActivity.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Test
    fun launcherShowsTheThreeEntries() {
        startFromLauncher()
        for (entry in listOf(R.string.H, R.string.F, R.string.i0)) {
            compose.onNodeWithText(app.getString(entry)).assertExists()
        }
    }

    @Test
    fun ttsSettingsEntrySendsTheSystemIntent() {
        val main = startFromLauncher()
        compose.onNodeWithText(app.getString(R.string.H)).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("com.android.settings.TTS_SETTINGS", intent.action)
        // Masking with the flag checks only that NEW_TASK is set, so other flags on the intent
        // cannot fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun localEntryOpensTheLocalScreenTitledF() {
        val main = startFromLauncher()
        compose.onNodeWithText(app.getString(R.string.F)).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LocalTTSTextActivity::class.java.name, intent.component?.className)
        assertEquals(app.getString(R.string.F), intent.getStringExtra("title"))
    }

    @Test
    fun onlineEntryOpensTheOnlineScreenWithEmptyText() {
        val main = startFromLauncher()
        compose.onNodeWithText(app.getString(R.string.i0)).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NetTTSTextActivity::class.java.name, intent.component?.className)
        assertEquals("", intent.getStringExtra("text"))
        // The expected title is the main activity's own title, not a resource string, so the
        // online screen must receive whatever title MainActivity carries.
        assertEquals(main.title, intent.getStringExtra("title"))
    }
}
