package com.norbelia.text.voice.ui;

import android.content.Intent;

import com.norbelia.text.voice.service.SpeakerIntentService;

import kotlin.jvm.internal.Intrinsics;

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
        String action_read_clipboard = "com.norbelia.text.voice.action.READ_CLIPBOARD";
        // Only an intent with the READ_CLIPBOARD action forwards a request. The service gets the
        // same action and no extras.
        if (intent == null || !Intrinsics.areEqual(action, action_read_clipboard)) {
            return;
        }

        Intent serviceIntent = new Intent(this, SpeakerIntentService.class);
        serviceIntent.setAction(action_read_clipboard);
        startService(serviceIntent);
    }
}
