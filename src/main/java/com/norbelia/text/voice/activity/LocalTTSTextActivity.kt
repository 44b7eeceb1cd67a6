/*
 * Hosts the local text-to-speech Compose screen under a titled back bar, sharing one
 * activity-scoped view model with that screen. The title comes from the "title" extra that the
 * companion start method sets along with "text". After the content is set, the view model is
 * initialized with this activity and the saved state. Later results are forwarded to the view
 * model: result code for request 1, and the outcome of the file picker's read-permission request.
 */
package com.norbelia.text.voice.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.navigation.compose.rememberNavController
import com.github.angads25.filepicker.view.FilePickerDialog
import com.norbelia.text.voice.R
import com.norbelia.text.voice.viewmodel.LocalTTSViewModel
import dagger.hilt.android.AndroidEntryPoint
import tts.LocalTtsTextScreen
import ui.AGBack
import toast.ToastUtils

@AndroidEntryPoint
class LocalTTSTextActivity : Hilt_LocalTTSTextActivity() {

    private val tag = "LocalTTSTextActivity"

    val viewModel: LocalTTSViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "title" extra becomes an empty title rather than null.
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
                LocalTtsTextScreen(
                    viewModel = viewModel,
                    navController = navController,
                )
            }
        }

        // Called after setContent, with savedInstanceState, which is null on a first launch.
        viewModel.initialize(this, savedInstanceState)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 is forwarded, as its result code alone. Every result still reaches
        // super afterwards.
        if (requestCode == 1) {
            viewModel.handleExit(resultCode)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            FilePickerDialog.EXTERNAL_READ_PERMISSION_GRANT -> {
                // Access counts as granted only if the result array is non-empty and its first
                // entry is granted. An empty array shows the denied toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) viewModel.requestStoragePermission(
                    this
                )
                else ToastUtils.showToast(R.string.permission_denied)
            }
        }
    }

    companion object {
        /**
         * Starts the [LocalTTSTextActivity] with the specified parameters.
         *
         * @param context The context from which the activity is started.
         * @param title The title of the activity.
         * @param text The text to be spoken by the TTS engine. Defaults to an empty string.
         */
        fun start(context: Context, title: String, text: String = "") {
            // Because text defaults to an empty string, the "text" extra is always present.
            val intent = Intent(context, LocalTTSTextActivity::class.java)
            intent.putExtra("text", text)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
