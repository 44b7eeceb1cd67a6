package com.norbelia.text.voice;

import dagger.Component;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Dagger makes DaggerAppComponent from this, beside Hilt_MyApp, which builds it.
 */
@Component(modules = ApplicationContextModule.class)
public interface AppComponent extends injection.AppComponent {
}
