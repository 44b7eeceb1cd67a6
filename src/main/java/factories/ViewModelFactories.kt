/*
 * Gives an activity a ViewModelProvider.Factory that builds the two TTS view models by hand with
 * their repositories and hands every other class to the wrapped default factory. Matching is by
 * exact class, so a subclass falls through to the default.
 */
package factories

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.norbelia.text.voice.MyApp
import com.norbelia.text.voice.viewmodel.LocalTTSViewModel
import com.norbelia.text.voice.viewmodel.TTSTextViewModel
import datasource.LocalRepository
import datasource.Repository
import repository.TtsRepository

/**
 * Builds the app's view models with their dependencies; any other goes to the default factory.
 */
object ViewModelFactories {
    @JvmStatic
    fun create(activity: ComponentActivity, defaultFactory: ViewModelProvider.Factory): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // The application must be MyApp; the cast runs at each creation, not when the
                // factory is made.
                val app = activity.application as MyApp
                return when (modelClass) {
                    LocalTTSViewModel::class.java -> LocalTTSViewModel(app, TtsRepository()) as T
                    TTSTextViewModel::class.java -> TTSTextViewModel(LocalRepository(app), Repository()) as T
                    else -> defaultFactory.create(modelClass, extras)
                }
            }
        }
}
