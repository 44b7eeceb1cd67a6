/*
 * Base for AGShareGetVipActivity that has its fields injected. inject() is triggered by a context
 * listener added in the constructor; it takes the component from the lazily built manager, casts
 * it to ShareGetVipInjector and passes this activity at most once. ViewModel factory requests go
 * through ViewModelFactories.
 */
package com.norbelia.total.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.norbelia.total.activity.base.AGBaseActivity;

import factories.ViewModelFactories;

import components.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AGShareGetVipActivity extends AGBaseActivity implements GeneratedComponentManager<Object> {

    /**
     * Volatile so the lock-free first check cannot observe a partly constructed manager; null
     * until first use.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Guards inject() so injectShareGetVip is only reached on the first call.
     */
    private boolean injected = false;

    Hilt_AGShareGetVipActivity() {
        // Registered at construction so that onCreate's context dispatch injects fields before
        // subclass code after super.onCreate.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_AGShareGetVipActivity.this.inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.create(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Rechecked inside componentLock so threads racing on the first call end up with
                // one manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((ShareGetVipInjector) generatedComponent()).injectShareGetVip(UnsafeCasts.<AGShareGetVipActivity>unsafeCast(this));
        }
    }
}
