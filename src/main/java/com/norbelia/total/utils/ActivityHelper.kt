/*
 * Gives activities a single entry point that hands the update check to UpdateHelper.
 */
package com.norbelia.total.utils

import android.app.Activity
import app.support.UpdateHelper

object ActivityHelper {
    /**
     * @param activity Activity实例
     */
    fun checkUpdate(activity: Activity) {
        UpdateHelper.checkUpdate(activity)
    }
}
