/*
 * Each dialog choice maps to one method, and getRatio feeds the points label.
 */
package unlock

/**
 * The choices of the unlock dialog.
 */
interface UnlockCallback {
    fun onConfirm()

    /** The share of the points that unlocking costs, 0..1. */
    fun getRatio(): Float

    fun onOpenVip()

    fun onSkip()

    fun onWatchAd()
}
