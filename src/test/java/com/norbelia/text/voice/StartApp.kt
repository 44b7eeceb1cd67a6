/*
 * Launches the app as the launcher would and prints the main screen. SplashActivity is built, and
 * the intent it started is taken from its shadow and used to build MainActivity. The compose rule
 * then prints the unmerged semantics tree of that screen; the empty rule is used because
 * Robolectric, not the rule, creates the activities.
 */
package com.norbelia.text.voice

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbelia.text.voice.activity.SplashActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The README's start command: launches the app as Android would and prints the main screen. */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        println("Started ${main.application.javaClass.simpleName} -> SplashActivity -> ${main.javaClass.simpleName}; the main screen shows:")
        println(compose.onRoot(useUnmergedTree = true).printToString())
    }
}
