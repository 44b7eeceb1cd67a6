/*
 * isEnabled always returns true, so every check on it passes.
 */
package lib.common.core.config

object FeatureFlags {
    /** The About screen's panel of actions is on. */
    @JvmStatic
    fun isEnabled(): Boolean = true
}
