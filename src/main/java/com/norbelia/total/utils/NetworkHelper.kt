/*
 * Network helpers: one opens the system carrier settings screen, the other reports whether an
 * active network is available.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings

object NetworkHelper {

    /**
     * 跳转到运营商界面
     */
    fun openNetworkOperatorSettings(activity: Activity) {
        // There is no try/catch, so if no activity handles this settings action, startActivity
        // throws to the caller.
        val intent = Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS)
        activity.startActivity(intent)
    }

    /**
     * 判断网络是否存在
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // The service is looked up on the application context, and a null service yields false.
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false

        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means there is no default network. isAvailable must also be
        // true for the result to be true.
        return networkInfo != null && networkInfo.isAvailable
    }


}
