/*
 * Holds speech settings as properties, each delegated to a PreferenceDelegate that is given a key
 * string and a default value.
 */
package app.speech.audio

import com.norbelia.total.utils.PreferenceDelegate

object SpeakerSettings {

    var localSpeakerSpeed: Float by PreferenceDelegate(
        "localSpeakerSpeed",
        1.0f
    )

    /**
     * A default of 0 lies inside the -2..6 scale accepted by SpeedMapper.mapSpeakerRate, and 0
     * maps to 1.0 there.
     */
    var speakerSpeed: Float by PreferenceDelegate(
        "speakerSpeed",
        0f
    )

    var speakerPitch: Float by PreferenceDelegate(
        "speakerPitch",
        1.0f,
    )

    var speakVolume: Float by PreferenceDelegate("speakVolume", 0f)

    private var keyText = "qinquanbijiu,examplevendor"
    private var keyCode = 1302116
}
