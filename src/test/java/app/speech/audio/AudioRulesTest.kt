/*
 * Checks the rules for joining WAV parts and for mapping speaker rates. Inputs are built with wav,
 * which writes a 44-byte header before the data: a RIFF size of 36 plus the data, a 16-byte PCM
 * fmt block, a byte rate of twice the rate and a block align of 2. Parts go into a temporary
 * folder that JUnit removes after each test.
 */
package app.speech.audio

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A PCM WAV file (mono, 16 bit) holding [data]; [chunk] is the id of the chunk after "fmt ". */
fun wav(rate: Int, data: ByteArray, chunk: String = "data"): ByteArray =
    ByteBuffer.allocate(44 + data.size).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + data.size).put("WAVE".toByteArray())
        .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
        .putShort(2).putShort(16).put(chunk.toByteArray()).putInt(data.size).put(data).array()

class AudioRulesTest {
    @get:Rule
    val dir = TemporaryFolder()

    private fun file(bytes: ByteArray) = dir.newFile().apply { writeBytes(bytes) }

    // Two parts of 2 and 4 bytes at 8000 Hz must give exactly the bytes of one 6-byte WAV, so the
    // joined header carries the summed size and a RIFF length of 42.
    @Test
    fun concatenateJoinsTheDataUnderOneHeaderWithTheSummedSizes() {
        val out = dir.root.resolve("out.wav")
        concatenate(listOf(file(wav(8000, byteArrayOf(1, 2))), file(wav(8000, byteArrayOf(3, 4, 5, 6)))), out)
        assertArrayEquals(wav(8000, byteArrayOf(1, 2, 3, 4, 5, 6)), out.readBytes())
        val header = out.inputStream().use { WavHeader(it) }
        assertEquals(6, header.dataSize)
        // one part is copied as it is; no parts leave the output alone
        concatenate(listOf(file(byteArrayOf(9, 9))), out)
        assertArrayEquals(byteArrayOf(9, 9), out.readBytes())
        concatenate(emptyList(), out)
        assertArrayEquals(byteArrayOf(9, 9), out.readBytes())
    }

    @Test
    fun incompatibleOrNonPcmPartsAreRefused() {
        val out = dir.root.resolve("out.wav")
        val first = file(wav(8000, byteArrayOf(1, 2)))
        // Each case differs from the first part in one way: a 16000 Hz rate, or a second chunk
        // named LIST where data is expected.
        for (other in listOf(wav(16000, byteArrayOf(3, 4)), wav(8000, byteArrayOf(3, 4), chunk = "LIST"))) {
            try {
                concatenate(listOf(first, file(other)), out)
                // Reached only if joining succeeded; error throws an exception the catch does not
                // take, which fails the test.
                error("joined")
            } catch (expected: WaveFormatException) {
            }
        }
        // A refused join must leave no output file, not even a partial one.
        assertFalse(out.exists())
    }

    @Test
    fun speedMapperMapsMinus2To6PiecewiseOnto06To25AndRefusesOutOfRange() {
        // The expected values trace straight segments: 0.2 per unit from -2 to 1 (so -1.5 gives
        // 0.7), 0.3 from 1 to 2, and 0.25 from 2 to 6. Just outside either end gives -1.
        val cases = mapOf(-2f to 0.6f, -1.5f to 0.7f, -1f to 0.8f, 0f to 1f, 0.5f to 1.1f, 1f to 1.2f, 2f to 1.5f,
            4f to 2f, 6f to 2.5f, -2.01f to -1f, 6.01f to -1f)
        // A delta of 0 demands exact float results.
        for ((rate, speed) in cases) assertEquals("rate $rate", speed, SpeedMapper.mapSpeakerRate(rate), 0f)
    }
}
