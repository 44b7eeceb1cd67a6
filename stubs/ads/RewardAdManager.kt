// Stand-in for the reward-ad service (ads are not rebuilt): it is off, and an ad that is asked for never completes.
package ads

import android.app.Activity

object RewardAdManager {
    fun isEnabled(): Boolean = false

    /** No ad service here: [onReward] is never called. */
    fun showRewardAd(activity: Activity, onReward: (Boolean) -> Unit) {
    }
}
