/*
 * Plain JUnit tests, with no app code or Robolectric, that post raw JSON to the server's
 * tts/synthesize endpoint and parse the JSON reply; ServerRule gives each test its own server. A
 * success answers code 20000 with base64 MP3 in data.audio, and a rejected request answers code
 * 40000 with a message.
 */
package com.norbelia.text.voice

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import network.RetrofitManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

/** stubs/server answered over HTTP (no app code). */
class TtsServerTest {
    @get:Rule
    val server = ServerRule()

    private fun synthesize(body: String): JsonObject {
        val url = URL(RetrofitManager.getBaseUrlHolder().value + "tts/synthesize")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        // getInputStream throws for HTTP status 400 or above, so these tests also require rejected
        // requests to come back with a success status.
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
    }

    /** The sample rate in the first MPEG audio frame header. */
    private fun mp3Rate(mp3: ByteArray): Int {
        // Byte 0 is the frame sync. Bits 4-3 of byte 1 give the version (3 MPEG-1, 2 MPEG-2, 0
        // MPEG-2.5), and bits 3-2 of byte 2 give the rate index. Its MPEG-1 rate is halved for
        // MPEG-2 and quartered for MPEG-2.5, so 24000 is 48000 shr 1 and 8000 is 32000 shr 2.
        assertEquals(0xFF, mp3[0].toInt() and 0xFF)
        val version = (mp3[1].toInt() shr 3) and 3
        val index = (mp3[2].toInt() shr 2) and 3
        return intArrayOf(44100, 48000, 32000)[index] shr (if (version == 3) 0 else if (version == 2) 1 else 2)
    }

    @Test
    fun synthesisAnswersBase64Mp3AtTheAskedSampleRate() {
        for (rate in listOf(24000, 8000)) {
            val answer = synthesize(
                """{"text":"Hello there","options":{"VoiceType":102001,"Volume":5,"Speed":1.2,"PrimaryLanguage":2,
                |"SampleRate":$rate,"EmotionCategory":"happy","Codec":"mp3"}}""".trimMargin()
            )
            assertEquals(20000, answer.get("code").asInt)
            val mp3 = Base64.getDecoder().decode(answer.getAsJsonObject("data").get("audio").asString)
            assertEquals(rate, mp3Rate(mp3))
        }
    }

    @Test
    fun emptyTextAndBadOptionsGetCode40000AndAMessage() {
        for ((body, message) in listOf(
            """{"text":"  ","options":{}}""" to "text is empty",
            """{"text":"hi","options":{"Volume":11}}""" to "Volume must be a number from 0 to 10",
            """{"text":"hi","options":{"PrimaryLanguage":4}}""" to "PrimaryLanguage must be 1, 2 or 3",
        )) {
            val answer = synthesize(body)
            assertEquals(40000, answer.get("code").asInt)
            assertEquals(message, answer.get("message").asString)
        }
    }
}
