/*
 * Static helpers for Java callers: the app's label from the package manager, and a toolbar set up
 * with a title resource id and AppCompat's back arrow that finishes the activity.
 */
package lib.common.base.utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.widget.Toolbar

object AppUtils {
    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /** The toolbar shows [title] and its navigation button closes [activity]. */
    @JvmStatic
    fun initToolbar(title: Int, toolbar: Toolbar, activity: Activity) {
        toolbar.setTitle(title)
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { activity.finish() }
    }
}
