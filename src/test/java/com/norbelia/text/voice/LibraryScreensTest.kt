/*
 * Opens the shared library screens the way the app does: AppNavigator is asked to start them from
 * a plain host activity, and the test then builds whatever activity the resulting intent names and
 * checks what each one shows or starts. Views are checked by id, Compose content by text, and
 * started intents through each activity's shadow, whose queue hands out each intent once.
 */
package com.norbelia.text.voice

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbelia.text.voice.wxapi.WXPayEntryActivity
import com.norbelia.total.activity.AGFeedBackActivity
import com.norbelia.total.activity.AboutActivity
import com.norbelia.total.activity.VipOpenActivity
import com.norbelia.total.activity.WebViewAcitivity
import com.norbelia.total.bean.AnguoAdParams
import com.norbelia.total.bean.VIPInfo
import com.norbelia.total.utils.AppNavigator
import com.norbelia.total.utils.JsonCache
import com.norbelia.total.utils.VipManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(AndroidJUnit4::class)
class LibraryScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()
    /**
     * One host per test instance; every call to opened reads its next started intent, so those
     * calls must follow one another.
     */
    private val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    /** Starts what [open] asked [host] to start. */
    private fun opened(open: (Activity) -> Unit): Activity {
        open(host)
        // Takes the newest intent the host started; it must name a component, or the !! throws.
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Searches the view tree depth first and returns the first WebView, or null when there is
     * none.
     */
    private fun View.webView(): WebView? =
        this as? WebView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test
    fun vipPageBuysThroughBillingWhichAnswersUnpaid() {
        opened { AppNavigator.openVipPage(it) }
        // The VIP page starts in the off state, and buying must end in the not-paid message.
        compose.onNodeWithText(app.getString(R.string.vip_state_off)).assertExists()
        compose.onNodeWithText(app.getString(R.string.vip_buy)).performClick()
        compose.onNodeWithText(app.getString(R.string.payment_not_made)).assertExists()

        // After VIP info is saved, a newly built page must show the on state.
        VipManager.saveVipInfo(VIPInfo(vip_status = true, permanent_vip = false))
        Robolectric.buildActivity(VipOpenActivity::class.java).setup()
        compose.onNodeWithText(app.getString(R.string.vip_state_on)).assertExists()
    }

    @Test
    fun aboutShowsTheAppAndItsFourItemsAct() {
        val about = opened { AppNavigator.openAbout(it) }
        assertTrue(about is AboutActivity)
        assertEquals(app.getString(R.string.app_name), text(about, R.id.app_name_text))
        assertEquals(app.getString(R.string.current_version, "1.0"), text(about, R.id.version_text))
        assertEquals("\u00a9 ${Calendar.getInstance().get(Calendar.YEAR)}", text(about, R.id.copyright_text))
        // Clicks a view of the about screen and returns the intent that click started.
        val started = { id: Int -> about.findViewById<View>(id).performClick(); shadowOf(about).nextStartedActivity }

        assertEquals("mailto:" + app.getString(R.string.about_email), started(R.id.email_item).dataString)
        assertEquals("market://details?id=" + app.packageName, started(R.id.rate_item).dataString)
        val share = started(R.id.share_item)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM))
        // The share click also opened a dialog. Its positive button must copy the share text,
        // which is read once the main looper has run what the click queued.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clip = (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text
        assertEquals(app.getString(R.string.share_text), clip)
        assertEquals(app.getString(R.string.R0), ShadowToast.getTextOfLatestToast())
        val feedback = started(R.id.feedback_item)
        assertEquals(AGFeedBackActivity::class.java.name, feedback.component?.className)
        // With true as the fallback, this passes only if the extra is present and false.
        assertFalse(feedback.getBooleanExtra("isRequireImage", true))
    }

    @Test
    fun aboutShowsHelpOnlyWithAHelpUrl() {
        // Builds a new about screen on each call, so changes to the cache take effect between
        // calls.
        val helpShown = { opened { AppNavigator.openAbout(it) }.findViewById<View>(R.id.help_layout).visibility == View.VISIBLE }
        assertFalse(helpShown())
        // An empty help address counts as none, just like an absent cache entry.
        JsonCache.put("ag_ad_params", AnguoAdParams(""))
        assertFalse(helpShown())
        JsonCache.put("ag_ad_params", AnguoAdParams("https://help.example/"))
        val about = opened { AppNavigator.openAbout(it) }
        about.findViewById<View>(R.id.help_layout).performClick()
        // A help click opens the web screen with the cached address as its url extra.
        val help = shadowOf(about).nextStartedActivity
        assertEquals(WebViewAcitivity::class.java.name, help.component?.className)
        assertEquals("https://help.example/", help.getStringExtra("url"))
    }

    @Test
    fun unopenedScreensStartAndShowWhatTheirExtrasCarry() {
        // The text page must show the title and the body passed as extras.
        opened { AppNavigator.openTextPage(it, "Admin params", "channel=test") }
        compose.onNodeWithText("Admin params").assertExists()
        compose.onNodeWithText("channel=test").assertExists()
        val web = opened { AppNavigator.openWebPage(it, "https://page.example/", "Web page") }
        compose.onNodeWithText("Web page").assertExists()
        // The web screen's WebView is found inside its window and must have loaded the passed
        // address.
        assertEquals("https://page.example/", shadowOf(web.window.decorView.webView()).lastLoadedUrl)

        // Each remaining opener must start a screen that sets up without throwing; afterwards
        // exactly one node reads English.
        listOf<(Activity) -> Unit>(
            AppNavigator::openAdSettings, AppNavigator::openContact, AppNavigator::openLanguageSettings,
            AppNavigator::openMarket, AppNavigator::openMoreFunctions, AppNavigator::openThemeSettings,
            AppNavigator::openIntegralSystem,
        ).forEach { opened(it) }
        compose.onNodeWithText("English").assertExists()
    }

    @Test
    fun weChatPayEntryReportsUnpaidAndFinishes() {
        // The pay entry activity reports that no payment was made and is already finishing once
        // set up.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.payment_not_made), ShadowToast.getTextOfLatestToast())
        assertTrue(entry.isFinishing)
    }
}
