/*
 * Reads the installed package's versionName, giving an empty string when the manifest declares
 * none.
 */
package com.norbelia.total.utils

import android.content.Context

object AppInfo {
    /** The version name of the installed app. */
    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
