/*
 * Parses a WAV file whose fmt chunk is followed directly by its data chunk, reading the stream in
 * the order the properties are declared. Kotlin runs these initializers from top to bottom, so
 * moving a declaration changes which bytes it receives. Raw byte arrays are kept next to the
 * decoded values so that the RIFF and fmt parts can be written out again unchanged. Whatever
 * follows the data size is kept as the sample data, and the stream ends up read to its end.
 */
package app.speech.audio

import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

class WavHeader(stream: InputStream) {
    // RIFF Header
    private val chunkIdBytes: ByteArray = readBytes(stream, 4)
    private val chunkSizeBytes: ByteArray = readBytes(stream, 4)
    private val formatBytes: ByteArray = readBytes(stream, 4)

    private val chunkId: String = bytesToString(chunkIdBytes)
    /**
     * Used only by toString; buildRiffHeader writes a new size and does not use this one.
     */
    private val chunkSize: Int = bytesToInt(chunkSizeBytes)
    private val format: String = bytesToString(formatBytes)

    /*
     * File format: WAV
     */

    // fmt Chunk
    private val subChunk1IdBytes: ByteArray = readBytes(stream, 4)
    private val subChunk1SizeBytes: ByteArray = readBytes(stream, 4)
    private val audioFormatBytes: ByteArray = readBytes(stream, 2)
    private val numChannelsBytes: ByteArray = readBytes(stream, 2)
    private val sampleRateBytes: ByteArray = readBytes(stream, 4)
    private val byteRateBytes: ByteArray = readBytes(stream, 4)
    private val blockAlignBytes: ByteArray = readBytes(stream, 2)
    private val bitsPerSampleBytes: ByteArray = readBytes(stream, 2)

    private val subChunk1Id: String = bytesToString(subChunk1IdBytes)
    val subChunk1Size: Int = bytesToInt(subChunk1SizeBytes)
    private val audioFormat: Short = bytesToShort(audioFormatBytes)
    private val numChannels: Short = bytesToShort(numChannelsBytes)
    private val sampleRate: Int = bytesToInt(sampleRateBytes)
    private val byteRate: Int = bytesToInt(byteRateBytes)
    private val blockAlign: Short = bytesToShort(blockAlignBytes)
    private val bitsPerSample: Short = bytesToShort(bitsPerSampleBytes)

    // data Chunk
    val subChunk2IdBytes: ByteArray = readBytes(stream, 4)
    private val subChunk2Id: String = bytesToString(subChunk2IdBytes).also {
        if (it != "data") {
            throw WaveFormatException("Non-PCM wave files with extra parameters are not unsupported")
        }
    }
    private val subChunk2SizeBytes: ByteArray = readBytes(stream, 4)
    /**
     * This is the size declared in the header. dataBytes holds every remaining byte, so the two
     * can differ when other bytes follow the data.
     */
    val dataSize = bytesToInt(subChunk2SizeBytes)
    val dataBytes: ByteArray = stream.readBytes()


    private fun putAll(buffer: ByteBuffer, vararg byteArray: ByteArray): ByteBuffer {
        byteArray.forEach {
            buffer.put(it)
        }
        return buffer
    }

    private fun readBytes(stream: InputStream, count: Int): ByteArray =
        ByteArray(count) { stream.read().toByte() }

    private fun bytesToString(byteArray: ByteArray): String {
        var res = ""
        // Each byte becomes one char, so ASCII ids such as "data" compare as plain strings.
        for (i in byteArray.indices) res += byteArray[i].toInt().toChar()
        return res
    }

    private fun bytesToInt(byteArray: ByteArray): Int =
        littleEndianBuffer(byteArray).int

    private fun littleEndianBuffer(byteArray: ByteArray): ByteBuffer = 
        ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)

    private fun bytesToShort(byteArray: ByteArray): Short =
        littleEndianBuffer(byteArray).short

    /**
     * The RIFF and data sizes are left out, so files of different lengths with the same format
     * count as compatible.
     */
    fun isCompatibleWith(other: WavHeader): Boolean {
        return this.chunkId == other.chunkId
                && this.format == other.format
                && this.subChunk1Id == other.subChunk1Id
                && this.subChunk1Size == other.subChunk1Size
                && this.audioFormat == other.audioFormat
                && this.numChannels == other.numChannels
                && this.sampleRate == other.sampleRate
                && this.byteRate == other.byteRate
                && this.blockAlign == other.blockAlign
                && this.bitsPerSample == other.bitsPerSample
    }

    /**
     * Writes 12 bytes: the original id, the given size in little-endian order, then the original
     * format tag.
     */
    fun buildRiffHeader(newDataLength: Int): ByteArray =
        putAll(
            ByteBuffer.allocate(12),
            chunkIdBytes,
            ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(newDataLength).array(),
            formatBytes
        ).array()

    /**
     * 24 bytes = 4 + 4 + 2 + 2 + 4 + 4 + 2 + 2, the exact total of the stored arrays, so the
     * buffer is filled exactly.
     */
    fun buildFmtChunk(): ByteArray = putAll(
        ByteBuffer.allocate(24),
        subChunk1IdBytes,
        subChunk1SizeBytes,
        audioFormatBytes,
        numChannelsBytes,
        sampleRateBytes,
        byteRateBytes,
        blockAlignBytes,
        bitsPerSampleBytes,
    ).array()

    override fun toString(): String =
        "${WavHeader::class.java.simpleName}(chunkId=$chunkId, chunkSize=$chunkSize, format=$format, subChunk1Id=$subChunk1Id, subChunk1Size=$subChunk1Size, audioFormat=$audioFormat, numChannels=$numChannels, sampleRate=$sampleRate, byteRate=$byteRate, blockAlign=$blockAlign, bitsPerSample=$bitsPerSample, subChunk2Id=$subChunk2Id, subChunk2Size=$dataSize)"
}
