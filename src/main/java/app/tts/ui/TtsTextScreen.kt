/*
 * Builds the text-to-speech navigation graph with three routes, starting at home. The timbre-list
 * route passes the chosen timbre to the view model, then pops back to the previous screen.
 */
package app.tts.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.norbelia.text.voice.activity.ui.main.TTSTextMain
import com.norbelia.text.voice.bean.LocalTTSTextBean
import com.norbelia.text.voice.viewmodel.TTSTextViewModel
import timbre.list.ExampleList

@Composable
fun TtsTextScreen(viewModel: TTSTextViewModel, navController: NavHostController) {
    val context = LocalContext.current
    // Read once in composable scope and passed down to the home screen.
    val secondary = MaterialTheme.colors.secondary
    NavHost(navController = navController, startDestination = "home") {
        composable("home") {
            TTSTextMain(viewModel, secondary, context, navController)
        }
        composable("example") {
            ExampleList(tabTitles = viewModel.voiceList as List<LocalTTSTextBean>, navController = navController)
        }
        composable("timbre-list") {
            TimbreListScreen(data = viewModel.timbreDataState) { timbreBean ->
                viewModel.setTimbre(timbreBean)
                navController.navigateUp()
            }
        }
    }
}
