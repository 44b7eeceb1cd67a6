/*
 * An unchecked exception used when a WAV file cannot be parsed or combined.
 */
package app.speech.audio

class WaveFormatException(message: String) :
    RuntimeException(
        message,
    )
