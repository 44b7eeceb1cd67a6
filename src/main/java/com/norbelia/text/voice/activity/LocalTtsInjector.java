/*
 * Implemented by the activity component; Hilt_LocalTTSTextActivity casts to it and injects itself.
 */
package com.norbelia.text.voice.activity;

public interface LocalTtsInjector {

    void injectLocalTts(LocalTTSTextActivity activity);
}
