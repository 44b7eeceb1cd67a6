/*
 * Owns the app's single TextToSpeechHelper. initTextToSpeech creates it, and shutdownTts releases
 * and clears it. getSpeaker returns null before the first init and after a shutdown, so every
 * caller has to check for null. The speaking flag lets onSpeechStarted report only the first start
 * of a run, until onSpeechStopped clears it.
 */
package com.norbelia.text.voice;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import app.speech.audio.TextToSpeechHelper;
import appcontext.AppContextHolder;

/**
 * The application. It holds the app's one speaker, shared by the screens, the reading service
 * and the notifiers.
 */
public class MyApp extends Hilt_MyApp {

    private TextToSpeechHelper speaker;

    private Integer ttsErrorRes;

    private boolean speaking;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
    }

    public TextToSpeechHelper getSpeaker() {
        return speaker;
    }

    /**
     * Creates the speaker; the engine reports its start to the listener. A null engine is the
     * system's default one.
     */
    public void initTextToSpeech(TextToSpeech.OnInitListener listener, String engine) {
        speaker = new TextToSpeechHelper(this, true, listener, engine);
    }

    public void shutdownTts() {
        if (speaker != null) {
            speaker.shutdown();
            speaker = null;
        }
    }

    public void setTtsErrorRes(Integer ttsErrorRes) {
        this.ttsErrorRes = ttsErrorRes;
    }

    public Locale getAppLocale() {
        // Index 0 of the configuration's LocaleList is the user's most preferred locale.
        return getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Records that speech runs; false when it was already recorded as running.
     */
    public boolean onSpeechStarted() {
        // Example: the first call after a stop returns true and sets speaking. A second call
        // before onSpeechStopped returns false.
        boolean recorded = !speaking;
        speaking = true;
        return recorded;
    }

    public void onSpeechStopped() {
        speaking = false;
    }
}
