/*
 * Reads the CHANNEL manifest meta-data through the context AppContextHolder holds, returning an
 * empty string when the meta-data block or the key is missing.
 */
package com.norbelia.total.utils

import android.content.pm.PackageManager
import appcontext.AppContextHolder

object ChannelHelper {
    /** The channel the app was published through: the CHANNEL meta-data of the manifest. */
    fun getChannel(): String {
        val context = AppContextHolder.getContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
