/*
 * Hands an activity the component its Application exposes; the Application must implement
 * GeneratedComponentManager, or the cast in generatedComponent throws.
 */
package components;

import android.app.Activity;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * An activity's component is the application's component, which injects activities too.
 */
public final class ActivityComponentManager {

    private final Activity activity;

    public ActivityComponentManager(Activity activity) {
        this.activity = activity;
    }

    public Object generatedComponent() {
        return ((GeneratedComponentManager<?>) activity.getApplication()).generatedComponent();
    }
}
