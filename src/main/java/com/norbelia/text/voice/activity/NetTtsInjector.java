/*
 * The activity component is cast to this to inject NetTTSTextActivity.
 */
package com.norbelia.text.voice.activity;

public interface NetTtsInjector {

    void injectNetTts(NetTTSTextActivity activity);
}
