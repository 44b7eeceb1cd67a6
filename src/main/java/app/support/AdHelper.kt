/*
 * Every member here does nothing when called: getTargetClass returns null, the banner, init, show
 * and enable calls have empty bodies, and showAdThen never invokes the doSomeThing callback it
 * receives.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity

object AdHelper {

    fun getTargetClass() : Class<*>? {
        return null
    }

    fun loadBanner(
        activity: FragmentActivity,
        flad: FrameLayout,
        id: Int
    ) {
    }



    fun initAd(context: Context) {
    }

    fun showAd(activity: FragmentActivity) {
    }

    fun showAdThen(activity: Activity, doSomeThing: (Any?) -> Unit) {

    }

    fun setAdEnabled(enabled: Boolean) {

    }
}
