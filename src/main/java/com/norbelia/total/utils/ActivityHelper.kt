package com.norbelia.total.utils

import android.app.Activity
import app.support.UpdateHelper

object ActivityHelper {
    /**
     * @param activity Activity实例
     */
    fun closeActivity(activity: Activity) {
        // Only runs UpdateHelper.checkUpdate with the activity; nothing here finishes it.
        UpdateHelper.checkUpdate(activity)
    }
}
