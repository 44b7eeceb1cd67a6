package com.norbelia.text.voice.activity;

import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import navigation.ActivityNavigator;

import com.norbelia.text.voice.MainActivity;
import com.norbelia.total.activity.base.AGBaseActivity;

@StabilityInferred(parameters = 1)
public final class SplashActivity extends AGBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Moves on to MainActivity right after base setup; this activity sets no layout of its
        // own.
        ActivityNavigator navigator = ActivityNavigator.instance;
        navigator.navigate(this, MainActivity.class);
    }

}
