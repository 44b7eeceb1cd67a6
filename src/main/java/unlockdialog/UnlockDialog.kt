/*
 * Builds a three-item list dialog from the callback's ratio and routes each tap by its index: 0
 * spends points, 1 watches an ad, and any other index opens VIP. The negative button skips.
 */
package unlockdialog

import android.app.Activity
import android.app.AlertDialog
import com.norbelia.text.voice.R
import unlock.UnlockCallback

/**
 * Asks how to unlock an action: spend points, watch an ad, open VIP, or skip.
 */
object UnlockDialog {
    fun show(activity: Activity, callback: UnlockCallback) {
        // The ratio shows as a whole percent cut by toInt: 0.25 gives 25, and 0.999 gives 99.
        val choices = arrayOf(
            activity.getString(R.string.unlock_points, (callback.getRatio() * 100).toInt()),
            activity.getString(R.string.unlock_watch_ad),
            activity.getString(R.string.unlock_open_vip),
        )
        AlertDialog.Builder(activity)
            .setTitle(R.string.unlock_title)
            .setItems(choices) { _, which ->
                when (which) {
                    0 -> callback.onConfirm()
                    1 -> callback.onWatchAd()
                    else -> callback.onOpenVip()
                }
            }
            .setNegativeButton(R.string.unlock_skip) { _, _ -> callback.onSkip() }
            .show()
    }
}
