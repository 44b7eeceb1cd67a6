/*
 * Shows the network text-to-speech Compose screen under a titled back bar, with the activity's
 * view model passed to the screen. It uses the same back handling as the local screen. After the
 * content is set, the view model is bound to this activity.
 */
package com.norbelia.text.voice.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.navigation.compose.rememberNavController
import com.norbelia.text.voice.viewmodel.TTSTextViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.tts.ui.TtsTextScreen
import ui.AGBack

@AndroidEntryPoint
class NetTTSTextActivity : Hilt_NetTTSTextActivity() {

    val viewModel: TTSTextViewModel by viewModels()

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState A Bundle containing the activity's previously saved state, if available.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "title" extra yields an empty title.
        val title = intent.getStringExtra("title") ?: ""

        setContent {
            val navController = rememberNavController()
            AGBack(
                title = title,
                showBack = true,
                onBack = {
                    if (navController.currentDestination?.route == "home") {
                        finish()
                    } else {
                        navController.popBackStack()
                    }
                }) {
                TtsTextScreen(
                    viewModel = viewModel,
                    navController = navController
                )
            }
        }

        // Runs after setContent on every creation, including recreation, and receives no saved
        // state.
        viewModel.bindActivity(this)
    }
}
