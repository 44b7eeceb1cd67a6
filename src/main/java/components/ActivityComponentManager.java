package components;

import android.app.Activity;

import generated.GeneratedComponent;

/**
 * An activity's component is the application's component, which injects activities too.
 */
public final class ActivityComponentManager {

    private final Activity activity;

    public ActivityComponentManager(Activity activity) {
        this.activity = activity;
    }

    public Object generatedComponent() {
        return ((GeneratedComponent) activity.getApplication()).generatedComponent();
    }
}
