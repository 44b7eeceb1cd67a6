package com.norbelia.text.voice.ui;

import android.content.Intent;

import com.norbelia.text.voice.service.SpeakerIntentService;

import kotlin.jvm.internal.Intrinsics;

/**
 * 读取文本的Activity
 */
public final class ReadTextActivity extends BaseReadActivity {

    @Override
    public void sendReadRequest() {
        String str;
        Intent intent = getIntent();
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        String action_send = "android.intent.action.SEND";
        // Only a SEND intent is forwarded; anything else sends nothing to the service.
        if (intent == null || !Intrinsics.areEqual(action, action_send)) {
            return;
        }

        String extra_TEXT = "android.intent.extra.TEXT";
        // This is null when the share carried no text extra. It is passed on unchanged under the
        // app's own extra key.
        str = intent.getStringExtra(extra_TEXT);

        Intent serviceIntent = new Intent(this, SpeakerIntentService.class);
        serviceIntent.setAction("com.norbelia.text.voice.action.READ_TEXT");
        serviceIntent.putExtra("com.norbelia.text.voice.extra.TEXT", str);
        startService(serviceIntent);
    }
}
