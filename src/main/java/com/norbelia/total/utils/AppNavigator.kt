/*
 * Central entry points for opening the app's screens, store pages, dialogs and share flows. Most
 * methods build an explicit Intent for one activity class, attach string or boolean extras under
 * fixed keys, and start it from the caller's context. A few calls go through startIntentSafely or
 * a try/catch, so a missing handler becomes a toast or a false result instead of a crash; the rest
 * start directly and let exceptions reach the caller. Admin actions are handed to a new
 * AdminLauncher on each call, and browser and share work goes to WebNavigator and ShareHelper.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norbelia.total.R
import com.norbelia.total.activity.AGADSettingActivity
import com.norbelia.total.activity.AboutActivity
import com.norbelia.total.activity.AGContactActivity
import com.norbelia.total.activity.AGFeedBackActivity
import com.norbelia.total.activity.AGLanguageComposeActivity
import com.norbelia.total.activity.AGMarketActivity
import com.norbelia.total.activity.AGMoreFunctionActivity
import com.norbelia.total.activity.AGThemeComposeActivity
import com.norbelia.total.activity.ShowTextActivity
import com.norbelia.total.activity.VipOpenActivity
import com.norbelia.total.activity.WebViewX5Acitivity
import com.norbelia.total.activity.integral.IntegralSystemActivity
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.viewmodel.AGViewModel
import dialog.Dialogs
import toast.ToastUtils

object AppNavigator {

    /**
     * Every argument is put into the intent under its own key, so the defaults still send empty
     * strings and false. The category default is an escaped literal that is passed through
     * unchanged. openComplaintFeedback reuses this method with a different category and with
     * isRequireImage set to true.
     */
    fun openFeedback(
        context: Context,
        content: String = "",
        title: String = "",
        desc: String = "",
        contentHint: String = "",
        category: String = "\u610f\u89c1\u53cd\u9988",
        isRequireImage: Boolean = false
    ) {
        val intent = Intent(context, AGFeedBackActivity::class.java)
        intent.putExtra("content", content)
        intent.putExtra("contentHint", contentHint)
        intent.putExtra("title", title)
        intent.putExtra("desc", desc)
        intent.putExtra("category", category)
        intent.putExtra("isRequireImage", isRequireImage)
        context.startActivity(intent)
    }

    fun openMarketPage(context: Context, packageName: String = context.packageName) {
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (exception: Exception) {
            ToastUtils.showToast(R.string.G2)
            exception.printStackTrace()
        }
    }

    /**
     * title is stored under the sub_text key and content under text. The show_insert_id key is
     * also used by openWebPage.
     */
    fun openTextPage(
        activity: Activity,
        title: String,
        content: String,
        showInsertId: Boolean = false
    ) {
        val intent = Intent(activity, ShowTextActivity::class.java)
        intent.putExtra("text", content)
        intent.putExtra("sub_text", title)
        intent.putExtra("show_insert_id", showInsertId)
        activity.startActivity(intent)
    }

    /**
     * jumpsVipLookAd is sent as the jumps_vip_look_ad extra and is false unless the caller asks
     * otherwise.
     */
    fun openVipPage(activity: Activity, jumpsVipLookAd: Boolean = false) {
        val intent = Intent(activity, VipOpenActivity::class.java)
        intent.putExtra("jumps_vip_look_ad", jumpsVipLookAd)
        activity.startActivity(intent)
    }

    /**
     * The extras use the same show_insert_id key as openTextPage, next to title and url. A failed
     * start is not caught here.
     */
    fun openWebPage(
        context: Context,
        url: String,
        title: String,
        showInsertId: Boolean = false
    ) {
        val intent = Intent(context, WebViewX5Acitivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        intent.putExtra("show_insert_id", showInsertId)
        context.startActivity(intent)
    }

    /**
     * Returns true only when startActivity returns normally, and returns false at once, without
     * trying, for a null context or intent. ActivityNotFoundException and IllegalArgumentException
     * are caught separately, but like any other Exception they are only logged and turned into
     * false. Callers therefore learn nothing beyond success or failure.
     */
    fun startIntentSafely(context: Context?, intent: Intent?): Boolean {
        if (context == null || intent == null) {
            return false
        }

        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * A new AdminLauncher is created on each call, so this object keeps no admin state between
     * calls.
     */
    fun showAdminParams(activity: Activity, agAdminParams: AdminParams) {
        AdminLauncher().showParams(activity, agAdminParams)
    }

    fun openMoreFunctions(activity: Activity) {
        activity.startActivity(Intent(activity, AGMoreFunctionActivity::class.java))
    }

    /**
     * Goes to the same screen as openIntegralSystem by calling it.
     */
    fun openIntegralEntry(activity: Activity) {
        openIntegralSystem(activity)
    }

    fun openMarket(activity: Activity) {
        activity.startActivity(Intent(activity, AGMarketActivity::class.java))
    }

    /**
     * Unlike the other screen launchers, this one uses startIntentSafely, so a failed start is
     * logged and its boolean result is ignored.
     */
    fun openAbout(context: Activity) {
        startIntentSafely(context, Intent(context, AboutActivity::class.java))
    }

    fun openAdSettings(activity: Activity) {
        activity.startActivity(Intent(activity, AGADSettingActivity::class.java))
    }

    fun openStoreListing(context: Context) {
        WebNavigator.openUrlInBrowser(
            context,
            "https://appgallery.huawei.com/tab/appdetailCommon%7CYOUR_APP_ID%7Cautomore%7Cdoublecolumncardwithstar%7C903428",
        )
    }

    fun openContact(activity: Activity) {
        activity.startActivity(Intent(activity, AGContactActivity::class.java))
    }

    fun openIntegralSystem(activity: Activity) {
        activity.startActivity(Intent(activity, IntegralSystemActivity::class.java))
    }

    fun openLanguageSettings(context: Context) {
        context.startActivity(Intent(context, AGLanguageComposeActivity::class.java))
    }

    fun openAdminPage(activity: Activity, packageName: String, agViewModel: AGViewModel) {
        AdminLauncher().openPage(activity, packageName, agViewModel)
    }

    fun openThemeSettings(activity: Activity) {
        activity.startActivity(Intent(activity, AGThemeComposeActivity::class.java))
    }

    /**
     * desc and contentHint are both read from R.string.E3. The feedback text starts empty and an
     * image is required.
     */
    fun openComplaintFeedback(context: Context) {
        val title = context.getString(R.string.D3)
        val desc = context.getString(R.string.E3)
        val contentHint = context.getString(R.string.E3)
        openFeedback(
            context,
            "",
            title,
            desc,
            contentHint,
            "\u4e3e\u62a5\u6295\u8bc9",
            true
        )
    }

    /**
     * Shows the dialog and then starts ShareHelper.shareApk in the same call without waiting for
     * the user. The confirm lambda only copies the share text and shows a toast.
     */
    fun showConfirmDialog(context: Activity) {
        Dialogs.Builder(context)
            .setConfirm(
                context.resources.getString(R.string.P0),
                context.resources.getString(R.string.Q0)
            ) {
                showToastAfterDialog(context)
            }
            .show()
        ShareHelper.shareApk(context)
    }

    /**
     * The empty callback means confirming does only what Dialogs itself does.
     */
    fun showMessageDialog(activity: Activity, title: String, message: String) {
        Dialogs.Builder(activity).setConfirm(title, message) {}.show()
    }

    /**
     * Copies R.string.share_text to the clipboard first, then shows R.string.R0 as a toast.
     */
    private fun showToastAfterDialog(activity: Activity) {
        val shareText = activity.getString(R.string.share_text)
        ClipboardUtils.copyToClipboard(activity, shareText)
        ToastUtils.showText(activity.getString(R.string.R0))
    }
}
