/*
 * Reads session settings from the manifest meta-data once at construction and answers each query
 * from that Bundle. A getter returns null unless its key is present, so callers can tell an unset
 * value from false or zero.
 */
package qc

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Session config implementation that reads values from `<meta-data>` tags in the
 * Android Manifest.
 */
internal class LocalOverrideSettings(context: Context) : SettingsProvider {
  private val metaData: Bundle

  init {
    val ai: ApplicationInfo =
      context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    // Without any meta-data the Bundle is empty, so every getter returns null.
    metaData = if (ai.metaData != null) ai.metaData else Bundle.EMPTY
  }

  override fun sessionEnabled(): Boolean? {
    return if (metaData.containsKey("firebase_sessions_enabled"))
      metaData.getBoolean("firebase_sessions_enabled")
    else null
  }

  override fun sessionRestartTimeout(): Duration? {
    return if (metaData.containsKey("firebase_sessions_sessions_restart_timeout"))
      // Example: a value of 1800 becomes a Duration of 1800 seconds, or thirty minutes.
      metaData.getInt("firebase_sessions_sessions_restart_timeout").toDuration(DurationUnit.SECONDS)
    else null
  }

  override fun samplingRate(): Double? {
    return if (metaData.containsKey("firebase_sessions_sampling_rate"))
      metaData.getDouble("firebase_sessions_sampling_rate")
    else null
  }
}
