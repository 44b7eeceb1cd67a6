// Stand-in for the video-reward record of the ad service (ads are not rebuilt): nothing was ever rewarded.
package video

object VideoRewardManager {
    fun hasRewarded(): Boolean = false
}
