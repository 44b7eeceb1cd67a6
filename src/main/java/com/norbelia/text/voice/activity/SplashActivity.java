/*
 * Entry screen that, once created, immediately hands off to MainActivity through the shared
 * ActivityNavigator.
 */
package com.norbelia.text.voice.activity;

import android.os.Bundle;

import navigation.ActivityNavigator;

import com.norbelia.text.voice.MainActivity;
import com.norbelia.total.activity.base.AGBaseActivity;

public final class SplashActivity extends AGBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base activity is fully set up before navigation.
        ActivityNavigator.instance.navigate(this, MainActivity.class);
    }

}
