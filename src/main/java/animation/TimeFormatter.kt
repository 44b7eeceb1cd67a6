/*
 * Turns epoch seconds into a year/month label and milliseconds into a minutes:seconds label,
 * returning dashes when the value's low 32 bits are zero.
 */
package animation

import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

object TimeFormatter {

    private val monthFormat = SimpleDateFormat("yyyy/MM")

    fun formatYearMonth(seconds: Long): String {
        if (seconds.toInt() == 0) return "--/--"
        return monthFormat.format(seconds * 1000)
    }

    fun formatDuration(millis: Long): String {
        if (millis.toInt() == 0) return "--:--"
        val formatted =
            String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))
        if (!formatted.startsWith("0")) {
            return formatted
        }
        // For example, 65000 ms gives "01:05", trimmed to "1:05"; 700000 ms gives "11:40"
        // unchanged.
        return formatted.substring(1)
    }
}
