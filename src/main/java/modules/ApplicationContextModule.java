package modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public final class ApplicationContextModule {

    private final Context applicationContext;

    public ApplicationContextModule(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Provides
    Context provideContext() {
        return applicationContext;
    }
}
