/*
 * Colours the status bar from a colour resource. When lightIcons is false it assigns the
 * light-status-bar flag alone to systemUiVisibility, and when it is true the flags are left
 * untouched.
 */
package lib.common.base.utils

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat

object StatusBarUtils {
    /** Colours the status bar; [lightIcons] asks for light icons on it. */
    @JvmStatic
    fun setStatusBar(activity: Activity, lightIcons: Boolean, colorRes: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        if (!lightIcons) activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
