/*
 * Forwards a clipboard read request to SpeakerIntentService when the activity was launched with
 * the service's clipboard read action.
 */
package com.norbelia.text.voice.ui;

import android.content.Intent;

import com.norbelia.text.voice.service.SpeakerIntentService;

/**
 * 读取剪贴板的Activity
 */
public final class ReadClipboardActivity extends BaseReadActivity {

    @Override
    public void sendReadRequest() {
        Intent intent = getIntent();
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        // A null intent or any other action sends nothing, so the service starts only for this one
        // action.
        if (intent == null || !SpeakerIntentService.ACTION_READ_CLIPBOARD.equals(action)) {
            return;
        }

        Intent serviceIntent = new Intent(this, SpeakerIntentService.class);
        serviceIntent.setAction(SpeakerIntentService.ACTION_READ_CLIPBOARD);
        startService(serviceIntent);
    }
}
