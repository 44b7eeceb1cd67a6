/*
 * Routes between the text screen and its example list inside one NavHost that starts at home. Both
 * destinations get the navController passed in, so moving between them goes through that
 * controller and its back stack.
 */
package tts

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.norbelia.text.voice.activity.ui.main.LocalTTSTextMain
import com.norbelia.text.voice.bean.LocalTTSTextBean
import com.norbelia.text.voice.viewmodel.LocalTTSViewModel
import timbre.list.ExampleList

/**
 * The local screen: "home" is the text screen, "example" the example list.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun LocalTtsTextScreen(viewModel: LocalTTSViewModel, navController: NavHostController) {
    // Composition locals are read here, in the composable scope, and handed to LocalTTSTextMain as
    // plain parameters.
    val context = LocalContext.current
    val secondary = MaterialTheme.colors.secondary
    NavHost(navController = navController, startDestination = "home") {
        composable("home") {
            LocalTTSTextMain(viewModel, secondary, context, navController)
        }
        composable("example") {
            ExampleList(tabTitles = viewModel.items as List<LocalTTSTextBean>, navController = navController)
        }
    }
}
