/*
 * Shows the app's main screen as a Compose lazy list with two sticky group headers, each followed
 * by a wrapping row of settings items. Tapping an item opens the system text-to-speech settings,
 * starts LocalTTSTextActivity with the item's own label, or opens NetTTSTextActivity with an empty
 * text extra and this activity's title. onCreate runs the superclass setup first and then installs
 * MainScreen as the content.
 */
package com.norbelia.text.voice

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.text.voice.activity.LocalTTSTextActivity
import com.norbelia.text.voice.activity.NetTTSTextActivity
import com.norbelia.total.activity.base.AGComposeMainActivity
import screens.AGMainScreen
import unnamed.SettingsGroup
import unnamed.SettingsItem

class MainActivity : AGComposeMainActivity() {

    /**
     * The opt-ins cover stickyHeader and FlowRow, which these annotations mark as experimental.
     */
    @OptIn(ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
    @Composable
    private fun MainScreen() {

        // The context is captured here during composition because the onClick lambdas run later,
        // outside composition, where LocalContext cannot be read.
        val context = LocalContext.current
        AGMainScreen({
            LazyColumn {
                // A sticky header stays pinned at the top while the items after it scroll, until
                // the next header pushes it away.
                stickyHeader {
                    SettingsGroup()
                }

                item {


                    // Setting maxItemsInEachRow to Int.MAX_VALUE means rows wrap only when the
                    // width runs out, never because of an item count.
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalArrangement = Arrangement.Top,
                        maxItemsInEachRow = Int.MAX_VALUE,
                    ) {
                        SettingsItem(
                            text = stringResource(id = R.string.H),
                            onClick = {
                                val ttsSettingsIntent = Intent().apply {
                                    // No component is named, so the system resolves this action to
                                    // its text-to-speech settings screen.
                                    action = "com.android.settings.TTS_SETTINGS"
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                this@MainActivity.startActivity(ttsSettingsIntent)
                            }
                        )
                        // The label string is loaded again through the context so it can be passed
                        // as the second argument at tap time.
                        SettingsItem(
                            text = stringResource(id = R.string.F),
                            onClick = {
                                LocalTTSTextActivity.start(context, context.getString(R.string.F))
                            }
                        )
                    }
                }

                stickyHeader {
                    SettingsGroup()
                }

                item {
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalArrangement = Arrangement.Top,
                        maxItemsInEachRow = Int.MAX_VALUE,
                    ) {
                        SettingsItem(
                            text = stringResource(id = R.string.i0),
                            onClick = {
                                val intent = Intent(context, NetTTSTextActivity::class.java)
                                intent.putExtra("text", "")
                                intent.putExtra("title", title)
                                context.startActivity(intent)
                            }
                        )
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainScreen()
        }
    }
}
