/*
 * Application base that builds the app-wide component and injects the application into it. The
 * manager gets a supplier that wraps this application in an ApplicationContextModule and builds
 * DaggerAppComponent, and onCreate pushes MyApp through AppComponent.
 */
package com.norbelia.text.voice;

import androidx.multidex.MultiDexApplication;

import injection.AppComponent;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MyApp extends MultiDexApplication implements GeneratedComponentManager<Object> {

    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            // Passes Hilt_MyApp.this rather than the anonymous supplier, so the module is given
            // the application itself as its context.
            return DaggerAppComponent.builder().applicationContextModule(new ApplicationContextModule(Hilt_MyApp.this)).build();
        }
    });

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so any repeat call returns at once and the inject call happens
            // at most once.
            injected = true;
            ((AppComponent) generatedComponent()).inject(UnsafeCasts.<MyApp>unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so injected fields are already set when the base
        // application's startup code runs.
        inject();
        super.onCreate();
    }
}
