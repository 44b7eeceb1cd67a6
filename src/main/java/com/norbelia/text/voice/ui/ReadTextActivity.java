/*
 * Turns a shared-text intent into a read request: the sent text is forwarded to
 * SpeakerIntentService under its read-text action.
 */
package com.norbelia.text.voice.ui;

import android.content.Intent;

import com.norbelia.text.voice.service.SpeakerIntentService;

/**
 * 读取文本的Activity
 */
public final class ReadTextActivity extends BaseReadActivity {

    @Override
    public void sendReadRequest() {
        Intent intent = getIntent();
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (intent == null || !Intent.ACTION_SEND.equals(action)) {
            return;
        }

        // May be null when the sender attached no text; it is passed on unchanged under the
        // service's text extra key.
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);

        Intent serviceIntent = new Intent(this, SpeakerIntentService.class);
        serviceIntent.setAction(SpeakerIntentService.ACTION_READ_TEXT);
        serviceIntent.putExtra("com.norbelia.text.voice.extra.TEXT", text);
        startService(serviceIntent);
    }
}
