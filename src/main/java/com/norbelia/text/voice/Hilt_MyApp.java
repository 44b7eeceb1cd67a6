package com.norbelia.text.voice;

import androidx.multidex.MultiDexApplication;

import injection.AppComponent;

import components.ComponentManager;
import components.ComponentSupplier;

import modules.ApplicationContextModule;

import generated.ContextUnwrapper;
import generated.GeneratedComponent;

public abstract class Hilt_MyApp extends MultiDexApplication implements GeneratedComponent {

    private boolean injected = false;

    /**
     * The supplier builds the app component only when it is first needed, passing this application
     * to the context module.
     */
    private final ComponentManager componentManager = new ComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder().applicationContextModule(new ApplicationContextModule(Hilt_MyApp.this)).build();
        }
    });

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ComponentManager getComponentManager() {
        return componentManager;
    }

    /**
     * The injected flag turns repeated calls into no-ops, so members are injected once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((AppComponent) generatedComponent()).inject((MyApp) ContextUnwrapper.unwrap(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before the inherited onCreate, so fields are already set when base
        // startup code runs.
        inject();
        super.onCreate();
    }
}
