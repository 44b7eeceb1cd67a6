/*
 * The application-wide injection component: by extending each activity's injector interface it can
 * inject those activities as well as MyApp, which is why ActivityComponentManager can hand an
 * activity the application's component. A new injected activity needs its injector added here.
 */
package injection;

import com.norbelia.text.voice.MyApp;
import com.norbelia.text.voice.activity.LocalTtsInjector;
import com.norbelia.text.voice.activity.NetTtsInjector;
import com.norbelia.total.activity.ADSettingInjector;
import com.norbelia.total.activity.ContactInjector;
import com.norbelia.total.activity.FeedBackInjector;
import com.norbelia.total.activity.LanguageComposeInjector;
import com.norbelia.total.activity.MoreFunctionInjector;
import com.norbelia.total.activity.ThemeComposeInjector;

/**
 * The application's component: it injects the application and every activity with a Hilt_ base.
 */
public interface AppComponent extends LocalTtsInjector, NetTtsInjector, ADSettingInjector, ContactInjector,
        FeedBackInjector, LanguageComposeInjector, MoreFunctionInjector, ThemeComposeInjector {

    void inject(MyApp app);
}
