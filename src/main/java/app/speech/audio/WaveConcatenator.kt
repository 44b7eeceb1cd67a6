/*
 * Joins several WAV files into one: each input is parsed into a WavHeader, checked against the
 * first file's header, and then the first header is written again with recomputed sizes. After it,
 * every file's sample bytes follow in list order. An empty list writes nothing at all, and a
 * mismatched file throws before the output file is opened.
 */
package app.speech.audio

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

fun concatenate(inFiles: List<File>, outFile: File) {
    // base case
    if (inFiles.isEmpty()) return
    // A single file is copied byte for byte without being parsed or checked.
    if (inFiles.size == 1) return outFile.writeBytes(inFiles.first().readBytes())

    val headers = mutableListOf<WavHeader>()

    for ((i, inFile) in inFiles.withIndex()) {
        val stream = inFile.inputStream()
        // Parsing reads each whole file into memory, so every file's samples are held until all of
        // them have been written.
        val header = stream.use { WavHeader(it) }
        if (i != 0) {
            if (!header.isCompatibleWith(headers.first())) {
                throw WaveFormatException(
                    "wave files with incompatible headers are not supported: $header ~ ${headers.first()}",
                )
            }
        }
        headers.add(header)
    }

    val mainHeader = headers.first()
    val newDataSize = headers.fold(0) { acc, wavHeader -> acc + wavHeader.dataSize }

    val fmtSize = mainHeader.subChunk1Size
    // Example: with a 16-byte fmt body and data of 1000 and 2000 bytes, the size is 4 + 24 + 3008
    // = 3036.
    val newRiffChunkSize = 4 + (8 + fmtSize) + (8 + newDataSize)
    outFile.outputStream().use {
        it.write(mainHeader.buildRiffHeader(newRiffChunkSize))
        it.write(mainHeader.buildFmtChunk())
        it.write(mainHeader.subChunk2IdBytes)
        it.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(newDataSize).array())
        // Sample bytes are written in input order, directly after the single combined data header.
        headers.fold(it) { acc, wavHeader ->
            acc.write(wavHeader.dataBytes)
            acc
        }
    }
}
