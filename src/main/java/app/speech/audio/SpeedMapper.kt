/*
 * Maps a speaker rate between -2 and 6 onto a playback speed between 0.6 and 2.5, linear between
 * the points -2→0.6, -1→0.8, 0→1.0, 1→1.2, 2→1.5 and 6→2.5. For example, 4 gives 1.5 + 2/4 × 1.0 =
 * 2.0, and -1.5 gives 0.7.
 */
package app.speech.audio

import java.util.Locale

object SpeedMapper {
    fun mapSpeakerRate(speakerRate:Float): Float {
        val minRate = -2.0
        val maxRate = 6.0
        val minSpeed = 0.6
        val maxSpeed = 2.5

        // 确保速率在有效范围内
        if (speakerRate < minRate || speakerRate > maxRate) {
            // -1 works as an out-of-range marker because a valid result is at least 0.6.
            return -1f
        }

        val speed = when (speakerRate) {
            in -2.0..-1.0 -> minSpeed + (speakerRate - (-2)) / (-1 - (-2)) * (0.8 - minSpeed)
            in -1.0..0.0 -> 0.8 + (speakerRate - (-1)) / (0 - (-1)) * (1 - 0.8)
            in 0.0..1.0 -> 1.0 + (speakerRate - 0) / (1 - 0) * (1.2 - 1)
            in 1.0..2.0 -> 1.2 + (speakerRate - 1) / (2 - 1) * (1.5 - 1.2)
            in 2.0..6.0 -> 1.5 + (speakerRate - 2) / (6 - 2) * (maxSpeed - 1.5)
            else -> -1.0
        }

        // Locale.ROOT keeps '.' as the decimal separator, so toFloat can parse the formatted text
        // whatever the device locale is.
        return String.format(Locale.ROOT, "%.2f", speed).toFloat() // 格式化结果到两位小数
    }

}
