/*
 * Builds the screen only from TTSTextViewModel. It reads the view model's state and calls its
 * methods, and keeps no state of its own beyond the modifiers. Text moves through updateText and
 * textState. Speech moves through speakWithLogin, stop and playingState. Finished audio moves from
 * audioUrlState into saveBase64Audio or shareBase64Audio. Export and share pass the same chain of
 * VIP, reward and isIntegralSwitchOn checks before the audio is written or shared. Two effects at
 * the end tie the screen to navigation results and to leaving composition.
 */
package com.norbelia.text.voice.activity.ui.main

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.navigation.NavHostController
import com.norbelia.text.voice.R
import com.norbelia.text.voice.viewmodel.TTSTextViewModel
import ads.RewardAdManager
import com.norbelia.total.utils.AdminConfig
import com.norbelia.total.utils.AppNavigator
import com.norbelia.total.utils.VipManager
import ui.compose.AGPreferenceSlider
import ui.compose.spacer
import unlock.UnlockCallback
import unlockdialog.UnlockDialog
import video.VideoRewardManager
import app.speech.audio.SpeedMapper
import voice.ui.item.TimbreItemByScreen

/**
 * Main text-to-speech screen. It has the volume and speed sliders, source buttons, and a pinned
 * text box with the play, export and share controls. It stops playback when it leaves composition.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun TTSTextMain(
    viewModel: TTSTextViewModel,
    iconColor: Color,
    context: Context,
    navController: NavHostController
) {
    // Throws ClassCastException unless the screen is hosted by a FragmentActivity. The activity is
    // needed for speakWithLogin, the unlock dialog, the reward ad and the VIP screen.
    val activity = context as FragmentActivity

    // This is the shared base for the list, and the list adds 16dp padding on top of it. The
    // control row further down declares its own modifier instead.
    val mainModifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.background)
    // One lazy list holds, in order, the sliders, the source buttons, the pinned editor with its
    // controls, and the banner, with 16dp between items.
    LazyColumn(
        modifier = mainModifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The sliders come first and scroll away. Only the sticky header further down stays
        // pinned.
        item {
            // Neither slider keeps a value of its own. The thumb is drawn from volumeState and
            // speedState, so a drag shows only once setVolume or setSpeed updates them.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Volume runs from 0 to 10 with a default of 0.
                AGPreferenceSlider(
                    value = viewModel.volumeState.floatValue,
                    maxValue = 10f,
                    iconRes = R.mipmap.ic_volume,
                    titleRes = R.string.volume,
                    minValue = 0f,
                    defaultValue = 0f,
                    onValueChange = { viewModel.setVolume(it) },
                )

                // Speed runs from -2 to 2 with 0 as the default. The left label maps the current
                // value, and the right label always maps 0.
                AGPreferenceSlider(
                    value = viewModel.speedState.floatValue,
                    minValue = -2f,
                    maxValue = 2f,
                    iconRes = R.mipmap.ic_speed,
                    titleRes = R.string.speed,
                    displayValue = SpeedMapper.mapSpeakerRate(viewModel.speedState.floatValue),
                    buttonValue = SpeedMapper.mapSpeakerRate(0.00f),
                    onValueChange = { viewModel.setSpeed(it) },
                    defaultValue = 0f,
                )
            }
        }

        // FlowRow wraps the buttons onto further lines when they do not fit the width, and keeps
        // 8dp between them.
        item {
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                ,
                horizontalArrangement = Arrangement.spacedBy(
                    8.dp
                ),
                verticalArrangement = Arrangement.Top
            ) {
                // The example screen is offered only when at least one voice is loaded.
                if (viewModel.voiceList.isNotEmpty()) {
                    // The "example" route must match a NavHost destination, or navigate throws
                    // IllegalArgumentException.
                    TextButton(
                        onClick = {
                            viewModel.stop()
                            navController.navigate("example")
                        },
                        content = { Text(text = stringResource(R.string.example)) }
                    )
                }

                // Import, paste and example all call stop() first, so nothing keeps speaking while
                // the text is replaced.
                TextButton(
                    onClick = {
                        viewModel.stop()
                        viewModel.requestStoragePermission(context)
                    },
                    content = { Text(text = stringResource(R.string.import_file)) }
                )

                TextButton(
                    onClick = {
                        viewModel.stop()
                        viewModel.pasteText(context)
                    },
                    content = { Text(text = stringResource(R.string.paste)) }
                )

                // Feedback is the only source button that does not call stop() first, so speech
                // keeps running while openComplaintFeedback runs.
                TextButton(
                    onClick = {
                        AppNavigator.openComplaintFeedback(context)
                    },
                    content = { Text(text = stringResource(R.string.feedback)) }
                )
            }
        }

        // Keeps the text box, timbre chip and controls pinned at the top while the list scrolls.
        stickyHeader {
            // The field shows only textState, so typed text appears only once updateText changes
            // it. Passing the whole TextFieldValue keeps the cursor and selection together with
            // the text. The background stops list rows scrolled under the pinned header from
            // showing through.
            OutlinedTextField(
                value = viewModel.textState.value,
                onValueChange = {
                    viewModel.updateText(it)
                },
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
                    .height(150.dp),
                placeholder = {
                    Text(text = stringResource(R.string.input_hint))
                },
            )

            spacer(10.dp)

            LazyRow(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The "timbre-list" route must match a NavHost destination, just as "example"
                // must.
                item {
                    // The timbre chip is drawn only once timbreState is non-null. Tapping it opens
                    // the timbre list.
                    viewModel.timbreState.value?.let { timbre ->
                        TimbreItemByScreen(
                            viewModel,
                            timbre,
                            onSelectName = {
                                navController.navigate("timbre-list")
                            }
                        )
                    }
                }
            }

            // The control row exists only while there is text. This makes the enabled check on the
            // play button always true here.
            if (viewModel.textState.value.text.isNotEmpty()) {

                // Shadows the outer mainModifier. This row uses top padding and full width, not
                // the background and fill size of the list.
                val mainModifier = Modifier
                    .padding(
                        top = 10.dp
                    )
                    .fillMaxWidth()

                // Left to right, the row holds the play or stop button, then export and share when
                // audio exists, then the counter and Clear at the far end.
                Row(
                    modifier = mainModifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // playingState picks the button. Play is shown while idle and stop while
                    // speaking, never both.
                    if (!viewModel.playingState.value) {
                        // The lambda reads textState at tap time, so it always speaks the text
                        // that is in the field at that moment.
                        IconButton(
                            onClick = {
                                viewModel.speakWithLogin(
                                    activity,
                                    viewModel.textState.value.text
                                )
                            },
                            enabled = viewModel.textState.value.text.isNotEmpty()
                        ) {
                            // All four icons are tinted with iconColor, so the caller sets one
                            // colour for the whole control row.
                            Image(
                                imageVector = Icons.Default.PlayArrow,
                                contentDescription = stringResource(R.string.play),
                                colorFilter = ColorFilter.tint(iconColor)
                            )
                        }
                    } else {
                        // Stop only asks the view model to stop. The play button comes back once
                        // playingState becomes false.
                        IconButton(
                            onClick = { viewModel.stop() }
                        ) {
                            Image(
                                imageVector = Icons.Default.StopCircle,
                                contentDescription = stringResource(R.string.stop),
                                colorFilter = ColorFilter.tint(iconColor)
                            )
                        }
                    }


                    // Export and share appear only after audioUrlState holds a non-empty value.
                    if (viewModel.audioUrlState.value.isNotEmpty()) {
                        // onAction reads audioUrlState when it runs, so an export delayed by the
                        // dialog or an ad saves the value current at that time. The checks run in
                        // order and the first match wins. Example: a non-VIP user with
                        // RewardAdManager enabled and isIntegralSwitchOn false fails the second
                        // and third checks and gets UnlockDialog. The same user with the switch on
                        // and hasRewarded true also gets the dialog.
                        IconButton(onClick = {
                            val onAction = {
                                viewModel.saveBase64Audio(
                                    context,
                                    viewModel.audioUrlState.value
                                )
                            }
                            // Runs the action at once, or only after the prompt dialog
                            if (VipManager.isVip()) {
                                // VIP users go straight through, and none of the later reward or
                                // switch checks is called.
                                onAction()
                            } else if (!RewardAdManager.isEnabled() && !AdminConfig.isIntegralSwitchOn()) {
                                // Neither the permission gate nor the storage gate is enabled, so
                                // there is nothing to ask for.
                                onAction()
                            } else if (!VideoRewardManager.hasRewarded() && AdminConfig.isIntegralSwitchOn()) {
                                // Storage is enabled but the service is not ready, so the action
                                // proceeds without the dialog.
                                onAction()
                            } else {
                                // All callbacks except onOpenVip end in onAction, so confirming,
                                // dismissing or granting the request all still export. Only
                                // opening the VIP screen skips it.
                                UnlockDialog.show(activity, object : UnlockCallback {
                                    override fun onConfirm() {
                                        onAction()
                                    }

                                    // After the VIP page opens, this export does not run. Tapping
                                    // export again runs every check from the top.
                                    override fun onOpenVip() {
                                        AppNavigator.openVipPage(activity)
                                    }

                                    // The share dialog's getRatio returns the same 0.1f.
                                    override fun getRatio(): Float {
                                        return 0.1f
                                    }

                                    override fun onSkip() {
                                        // Dismissing the dialog still runs the export, the same as
                                        // confirming.
                                        onAction()
                                    }

                                    override fun onWatchAd() {
                                        // The export runs from the request callback, not right
                                        // after the dialog.
                                        RewardAdManager.showRewardAd(activity) { onAction() }
                                    }
                                })
                            }
                        }) {
                            Image(
                                imageVector = Icons.Default.Download,
                                contentDescription = stringResource(R.string.download),
                                colorFilter = ColorFilter.tint(iconColor)
                            )
                        }
                        // Share repeats the export gate check for check, with shareBase64Audio as
                        // the action and the same dialog callbacks. Changing one gate leaves the
                        // other as it was.
                        IconButton(onClick = {
                            val onAction = {
                                viewModel.shareBase64Audio(
                                    context,
                                    viewModel.audioUrlState.value
                                )
                            }
                            // Runs the action at once, or only after the prompt dialog
                            if (VipManager.isVip()) {
                                onAction()
                            } else if (!RewardAdManager.isEnabled() && !AdminConfig.isIntegralSwitchOn()) {
                                onAction()
                            } else if (!VideoRewardManager.hasRewarded() && AdminConfig.isIntegralSwitchOn()) {
                                onAction()
                            } else {
                                UnlockDialog.show(activity, object : UnlockCallback {
                                    override fun onConfirm() {
                                        onAction()
                                    }

                                    override fun onOpenVip() {
                                        AppNavigator.openVipPage(activity)
                                    }

                                    override fun getRatio(): Float {
                                        return 0.1f
                                    }

                                    override fun onSkip() {
                                        // Like the export button, dismissing the dialog still
                                        // shares.
                                        onAction()
                                    }

                                    // As with export, sharing waits for showRewardAd to call the
                                    // lambda. If it never does, nothing is shared.
                                    override fun onWatchAd() {
                                        RewardAdManager.showRewardAd(activity) { onAction() }
                                    }
                                })
                            }
                        }) {
                            Image(
                                imageVector = Icons.Default.Share,
                                contentDescription = stringResource(R.string.share),
                                colorFilter = ColorFilter.tint(iconColor)
                            )
                        }
                    }

                    // Weight 1 takes all the width the buttons leave, so the counter and Clear sit
                    // at the right end.
                    Spacer(modifier = Modifier.weight(1f))

                    // Shows the character count against 150, e.g. 42 characters gives "42/150".
                    // This line shows the count but does not limit the input.
                    Text(text = viewModel.textState.value.text.length.toString() + "/150")
                    // Clearing empties textState. On the next composition the whole control row,
                    // this button included, disappears until text is entered again.
                    TextButton(
                        onClick = {
                            viewModel.updateText(TextFieldValue(""))
                        },
                        content = {
                            Text(text = stringResource(R.string.clear))
                        },
                    )
                }
            }
        }

        // The banner is the last item, so it scrolls with the list beneath the pinned editor.
        item {
            TextInputBannerAds()
        }
    }

    // currentBackStackEntry is a plain property, not Compose state. The key is read again only
    // when this function recomposes for some other reason.
    val backStackEntry = navController.currentBackStackEntry
    // Keyed on the entry read when this composes, so a new back-stack entry registers a new
    // observer, and the old one is removed. Each value posted under "selectedData" replaces the
    // input text through setInputText and is then removed, so coming back here later does not
    // replace the text again.
    DisposableEffect(backStackEntry) {
        // The entry is read again here, when the effect runs. With no entry, both the handle and
        // liveData are null and nothing is observed.
        val savedStateHandle = navController.currentBackStackEntry?.savedStateHandle
        // getLiveData creates the key's live data when it is absent, so the observer is in place
        // before any screen sets a value.
        val liveData = savedStateHandle?.getLiveData<String>("selectedData")
        val observer = Observer<String> { data ->
            viewModel.setInputText(data)
            savedStateHandle?.remove<String>("selectedData")
        }
        // observeForever ignores the lifecycle, so the removal in onDispose is what stops
        // delivery. If a value is already set, it is delivered at once.
        liveData?.observeForever(observer)
        onDispose { liveData?.removeObserver(observer) }
    }

    // Stops playback when the screen leaves composition, so audio does not outlive it.
    DisposableEffect(Unit) {
        // The Unit key never changes, so this effect is set up once each time the screen enters
        // composition and is not restarted by recomposition.
        onDispose {
            viewModel.stop()
        }
    }
}
