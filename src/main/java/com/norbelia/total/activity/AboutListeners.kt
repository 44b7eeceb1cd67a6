/*
 * Click listeners for the About screen, each holding the activity it was built with and ignoring
 * the clicked view. A click hands one action to WebNavigator or AppNavigator, and the share
 * listener only asks AppNavigator for its confirm dialog.
 */
package com.norbelia.total.activity

import android.app.Activity
import android.view.View
import com.norbelia.total.R
import com.norbelia.total.utils.AppNavigator
import com.norbelia.total.utils.WebNavigator

/** Writes to the app's mail address. */
class AboutEmailListener(private val activity: Activity) : View.OnClickListener {
    /**
     * The address comes from the about_email string with mailto: put in front, and is opened like
     * any other link.
     */
    override fun onClick(view: View) =
        WebNavigator.openUrlInBrowser(activity, "mailto:" + activity.getString(R.string.about_email))
}

/** Opens the app's page in the app store. */
class AboutRateListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) = AppNavigator.openMarketPage(activity)
}

/** Shares the app. */
class AboutShareListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) = AppNavigator.showConfirmDialog(activity)
}

/** Opens the feedback screen. */
class AboutFeedbackListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) = AppNavigator.openFeedback(activity)
}

/** Opens the help page. */
class HelpClickListener(private val activity: Activity, private val url: String?) : View.OnClickListener {
    /**
     * A null url becomes an empty string before WebNavigator sees it.
     */
    override fun onClick(view: View) = WebNavigator.openWebView(activity, url ?: "", activity.getString(R.string.d3))
}
