/*
 * Optional session settings; LocalOverrideSettings returns null for any value it lacks.
 */
package qc

import kotlin.time.Duration

internal interface SettingsProvider {
    fun sessionEnabled(): Boolean?

    fun sessionRestartTimeout(): Duration?

    fun samplingRate(): Double?
}
