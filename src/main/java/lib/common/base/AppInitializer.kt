/*
 * Its only step registers the application with AppContextHolder, which the context-reading helpers
 * need first.
 */
package lib.common.base

import android.app.Application
import appcontext.AppContextHolder

/** The app-wide setup, as MyApp.onCreate does it. */
class AppInitializer {
    companion object {
        fun initDefault(application: Application) {
            AppContextHolder.init(application)
        }
    }
}
