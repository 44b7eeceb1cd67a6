/*
 * One shared instance, ActivityNavigator.instance, starts a target activity from the given one
 * with a plain explicit Intent carrying no extras.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {

    public static final ActivityNavigator instance = new ActivityNavigator();

    private ActivityNavigator() {
    }

    public void navigate(Activity activity, Class<? extends Activity> target) {
        activity.startActivity(new Intent(activity, target));
    }
}
