/*
 * Plays audio that arrives as a Base64 string by decoding it, writing the bytes to a temporary
 * .mp3 file and handing that file to a MediaPlayer. The class holds at most one player at a time,
 * and each new playback first stops and releases the previous one. The callback receives true once
 * playback has started, and false on completion or whenever stop() runs, so every new request
 * first reports false and then true. Any failure is only logged, and the player field is left
 * null.
 */
package app.speech.audio

import android.media.MediaPlayer
import android.util.Base64
import com.norbelia.total.utils.LogUtils
import java.io.File
import java.io.FileOutputStream

class AudioPlayer(private val onPlaybackStateChanged: (Boolean) -> Unit) {
    private var mediaPlayer: MediaPlayer? = null

    fun playBase64Audio(audioBase64: String) {
        try {
            // Stopping first releases any earlier player, and it also fires the false callback
            // before any new audio starts.
            stop()
            // 解码Base64字符串
            val audioData = Base64.decode(audioBase64, Base64.DEFAULT)


            // 创建临时文件
            val tempFile = File.createTempFile("temp_audio", ".mp3")
            tempFile.deleteOnExit()

            // 写入文件
            FileOutputStream(tempFile).use { output ->
                output.write(audioData)
            }

            // 创建MediaPlayer并播放
            mediaPlayer = MediaPlayer().apply {
                try {
                    setDataSource(tempFile.absolutePath)
                    prepare()
                    start()
                } catch (e: Exception) {
                    // A player that cannot play is released before the failure is passed on.
                    release()
                    throw e
                } finally {
                    // The player keeps the file open from setDataSource on, so its name can go.
                    tempFile.delete()
                }
                // Reached only when start() has returned without throwing, so true is never
                // reported for a player that failed to prepare.
                onPlaybackStateChanged(true)
            }
            mediaPlayer?.apply {
                // Completion only reports false and keeps the player; the player is released by
                // the next stop(), which may come from the next playBase64Audio call.
                setOnCompletionListener(::onPlaybackComplete)
            }
        } catch (e: Exception) {
            LogUtils.e(e.toString())
            e.printStackTrace()
        }
    }

    private fun onPlaybackComplete(mp: MediaPlayer) {
        onPlaybackStateChanged(false)
    }

    /**
     * Can be called when nothing is playing; the null-safe calls then do nothing, but false is
     * still reported.
     */
    fun stop() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        onPlaybackStateChanged(false)
    }
}
