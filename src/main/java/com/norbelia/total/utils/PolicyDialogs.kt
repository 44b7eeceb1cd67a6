/*
 * Shows the privacy policy and an about dialog. showPolicy checks the network first; when offline
 * it shows a confirm dialog whose action opens network settings. Otherwise it takes the policy URL
 * from the admin parameters and opens it either in the in-app WebView or through AppNavigator,
 * depending on openWebview. When no URL is stored, it shows nothing at all.
 */
package com.norbelia.total.utils

import android.app.Activity
import com.norbelia.total.R
import dialog.Dialogs

object PolicyDialogs {
    fun showPolicy(context: Activity, openWebview: Boolean = false) {
        // 判断网络是否可用
        if (!NetworkHelper.isNetworkAvailable(context)) {
            val title = context.getString(R.string.u5)
            val content = context.getString(R.string.B2)
            Dialogs.Builder(context)
                .setConfirm(title, content) {
                    NetworkHelper.openNetworkOperatorSettings(context)
                }.show()
            // The return stops the method here, so no page opens while offline, even after the
            // user confirms.
            return
        }
        val adminParams = AdminConfig.getAdminParams()
        val policyUrl = adminParams?.policy_url
        if (policyUrl.isNullOrEmpty()) {
            return
        }

        if (openWebview) {
            val policy = context.resources.getString(R.string.o3)
            WebNavigator.openWebView(context, policyUrl, policy)
            return
        }
        val title = context.resources.getString(R.string.o3)
        AppNavigator.openWebPage(context, policyUrl, title)
    }

    fun showAboutDialog(context: Activity) {
        val title = context.resources.getString(R.string.g5)
        val versionFormat = context.resources.getString(R.string.h5)
        // The version format resource is filled with the app version through String.format.
        val message = String.format(versionFormat, AppInfo.getAppVersion(context))
        AppNavigator.showMessageDialog(context, title, message)
    }
}
