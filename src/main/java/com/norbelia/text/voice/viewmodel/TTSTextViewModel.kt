/*
 * Backs a text-to-speech screen with Compose state: the input text (capped at 150 characters), the
 * voice and timbre lists, speed, volume and playback flags. bindActivity must run first, since it
 * stores the activity used for loading dialogs and string lookups and starts both list loads.
 * Typed, pasted, replaced and file-read text all reach textState through updateText. speak passes
 * VIP, ad and integral checks before synthesizeSpeech posts the text with options built from the
 * selected timbre, then plays and keeps the returned Base64 audio. That audio can later be shared
 * from app storage or saved into a folder the user picks.
 */
package com.norbelia.text.voice.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.fragment.app.FragmentActivity
import ads.RewardAdManager
import app.speech.audio.AudioPlayer
import app.speech.audio.SpeakerSettings
import app.speech.audio.SpeedMapper
import com.norbelia.text.voice.R
import com.norbelia.text.voice.bean.TextToSpeak
import com.norbelia.text.voice.bean.TimbreBaseBean
import com.norbelia.text.voice.bean.TimbreBean
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.utils.AdminConfig
import com.norbelia.total.utils.AppNavigator
import com.norbelia.total.utils.ClipboardUtils
import com.norbelia.total.utils.DateFormatter
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.LoginConfig
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.utils.ShareHelper
import com.norbelia.total.utils.VipManager
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import com.hjq.permissions.XXPermissions
import datasource.LocalRepository
import datasource.Repository
import permission.PermissionInterceptor
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import toast.ToastUtils
import unlock.UnlockCallback
import unlockdialog.UnlockDialog
import video.VideoRewardManager
import java.io.File
import java.io.IOException

/**
 * Both repositories come from the caller: localRepository serves the voice list, and repository
 * serves timbres and synthesis.
 */
class TTSTextViewModel(
    val localRepository: LocalRepository,
    val repository: Repository
) : BaseNetViewModel() {

    /**
     * Set only by bindActivity. Reading it earlier throws UninitializedPropertyAccessException, as
     * updateText would on overflow and synthesizeSpeech would on every call.
     */
    private lateinit var mActivity: AGBaseActivity
    val voiceList = mutableStateListOf<Any>()
    val timbreState = mutableStateOf<TimbreBaseBean?>(null)
    val timbreDataState = mutableStateOf<TimbreBean?>(null)
    val playingState = mutableStateOf(false)
    val audioUrlState = mutableStateOf("")
    /**
     * The player reports its own start and stop, so playingState follows real playback rather than
     * request state. synthesizeSpeech reads it to stop a clip before starting a new one.
     */
    private val audioPlayer = AudioPlayer { isPlaying ->
        playingState.value = isPlaying
    }
    private val logTag = "TTSTextViewModel"

    /**
     * Both start from SpeakerSettings, and setSpeed and setVolume write back there, so a new view
     * model begins at the last chosen values.
     */
    val speedState = mutableFloatStateOf(SpeakerSettings.speakerSpeed)
    val volumeState = mutableFloatStateOf(SpeakerSettings.speakVolume)
    val textState = mutableStateOf(TextFieldValue(""))


    /**
     * The whole list is replaced on success. On failure the previous entries stay, since clear
     * runs only inside onSuccess.
     */
    fun loadVoiceList() {
        requestInitData(
            requestCall = {  localRepository.fetchVoices() },
            onSuccess = { response ->
                voiceList.clear()
                voiceList.addAll(response.data as List<Any>)
            }
        )
    }

    /**
     * Only page 1 is requested. The first timbre becomes the selection, or null when the page is
     * empty, which leaves the synthesis options empty.
     */
    private fun loadTimbres() {
        val pageNo = 1
        requestInitData(
            requestCall = { repository.fetchTimbres(pageNo) },
            onSuccess = { response ->
                timbreDataState.value = response.data as TimbreBean
                timbreState.value = response.data.data.firstOrNull()
            }
        )
    }

    fun setTimbre(data: TimbreBaseBean) {
        timbreState.value = data
    }

    /**
     * Both loads start on every call, so binding again refetches both lists.
     */
    fun bindActivity(activity: AGBaseActivity) {
        this.mActivity = activity
        loadVoiceList()
        loadTimbres()
    }

    /**
     * Puts the cursor after the last character and goes through updateText, so the 150-character
     * cap applies to every append.
     */
    private fun appendText(added: String?) {
        val newText = textState.value.text + added
        val newCursor = TextRange(newText.length)
        updateText(TextFieldValue(text = newText, selection = newCursor))
    }

    /**
     * This replaces rather than appends: the text is cleared first. A null or empty string is
     * rejected with a toast and the current text is kept.
     */
    fun setInputText(text: String?) {
        if (text.isNullOrEmpty()) {
            ToastUtils.showResource(R.string.text_empty)
            return
        }
        // Clearing first makes appendText start from empty, so the result is exactly the new text,
        // cut to 150 characters if longer.
        updateText(TextFieldValue(""))
        appendText(text)
    }

    /**
     * The picker opens from onImportPermission only after this callback, and only when every
     * listed permission is granted.
     */
    fun requestStoragePermission(context: Context) {
        XXPermissions.with(context)
            .permission(
                "android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO"
            )
            .interceptor(PermissionInterceptor())
            .request { _, allGranted ->
                onImportPermission(
                    context,
                    this,
                    allGranted
                )
            }
    }



    fun pasteText(context: Context) {
        val pasteText = ClipboardUtils.getClipboardText(context)
        // An empty clipboard shows a toast and leaves the current text unchanged.
        if (pasteText.isEmpty()) {
            ToastUtils.showResource(R.string.clipboard_empty)
            return
        }
        appendText(pasteText)
    }

    /**
     * Mutates the selected bean in place, and does nothing when no timbre is selected.
     * synthesizeSpeech reads the field later.
     */
    fun setEmotion(value: String) {
        timbreState.value?.currentEmotions = value
    }

    fun setTimbreRate(rate: String) {
        timbreState.value?.currentRate = rate
    }

    /**
     * For example, a 200-character value keeps characters 0 to 149 and shows the limit message
     * with 150 filled in. A value of exactly 150 is stored as is, with no toast.
     */
    fun updateText(newValue: TextFieldValue) {
        val maxChar = 150
        if (newValue.text.length <= maxChar) {
            textState.value = newValue
        } else {
            val truncated = newValue.text.substring(0, maxChar)
            textState.value = newValue.copy(text = truncated)
            ToastUtils.showString(mActivity.getString(R.string.text_length_limit, "$maxChar"))
        }
    }

    fun setSpeed(value: Float) {
        speedState.floatValue = value
        SpeakerSettings.speakerSpeed = value
    }

    fun setVolume(volume: Float) {
        volumeState.floatValue = volume
        SpeakerSettings.speakVolume = volume
    }

    fun speakWithLogin(activity: FragmentActivity, text: String) {

        // Login is needed only when the login switch is on and no user is signed in. In that case
        // speak runs from the login callback, not right away.
        if (LoginConfig.isLoginEnabled()) {
            if (!LoginHelper.isLoggedIn()) {
                LoginHelper.login(activity) {
                    speak(text)
                }
                return
            }
        }
        speak(text)
    }

    fun stop() {
        audioPlayer.stop()
    }

    /**
     * The decoded bytes go to the app's internal files directory before sharing. A bad Base64
     * string or a write error is caught and shown as a share-failure toast.
     */
    fun shareBase64Audio(context: Context, base64Str: String) {
        val dateString = DateFormatter
            .formatTime(
                System.currentTimeMillis(),
                DateFormatter.getFileNamePattern()
            )
        // The name carries the formatted time. Two shares that format to the same time reuse one
        // name, and writeBytes overwrites the earlier file.
        val fileName = "net_short_tts_output_$dateString.mp3"
        val file = File(context.filesDir, fileName)
        try {
            val audioData = android.util.Base64.decode(base64Str, android.util.Base64.DEFAULT)
            file.writeBytes(audioData)
            ShareHelper.shareFile(context, file)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showText(context.getString(R.string.share_failed))
        }
    }

    /**
     * The timestamp is taken here, before the permission prompt, so the saved name reflects when
     * saving started, not when the folder was picked.
     */
    fun saveBase64Audio(context: Context, base64Audio: String) {
        val currentTime = DateFormatter
            .formatTime(
                System.currentTimeMillis(),
                DateFormatter.getFileNamePattern()
            )
        XXPermissions.with(context)
            .permission(
                "android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO"
            )
            .interceptor(PermissionInterceptor())
            .request { _, allGranted ->
                onSavePermission(
                    context,
                    currentTime,
                    base64Audio,
                    allGranted
                )
            }
    }

    /**
     * viewModel is the same instance, passed in from requestStoragePermission.
     */
    private fun onImportPermission(
        context: Context,
        viewModel: TTSTextViewModel,
        granted: Boolean,
    ) {
        if (!granted) {
            ToastUtils.showResource(R.string.read_permission_denied)
            return
        }

        val properties = DialogProperties()
        properties.selection_mode = DialogConfigs.SINGLE_MODE
        properties.selection_type = DialogConfigs.FILE_SELECT
        // The root, error and start folders are all /sdcard, and a null extension filter shows
        // every file type.
        properties.root = File("/sdcard")
        properties.error_dir = File("/sdcard")
        properties.offset = File("/sdcard")
        properties.extensions = null

        val dialog = FilePickerDialog(context, properties)
        dialog.setTitle(context.getString(R.string.select_file))
        // Only the first selected path is used. Its content is appended, subject to the
        // 150-character cap: only what the cap can keep is read (one more, so the cap still shows
        // its message), and a file that cannot be read is reported.
        dialog.setDialogSelectionListener { files ->
            if (files.isNotEmpty()) {
                val file = File(files[0])
                LogUtils.debug(logTag, "files ${files[0]}")
                if (file.exists()) {
                    val fileContent = try {
                        // Reads at most 151 characters into the buffer. For an empty file read
                        // returns -1, which maxOf turns into 0, giving an empty string and the
                        // empty-content toast.
                        file.reader().use { reader -> CharArray(151).let { String(it, 0, maxOf(reader.read(it), 0)) } }
                    } catch (e: IOException) {
                        ToastUtils.showResource(R.string.file_not_readable)
                        return@setDialogSelectionListener
                    }
                    LogUtils.debug(logTag, "content $fileContent")
                    if (fileContent.isNotEmpty()) {
                        viewModel.appendText(fileContent)
                    } else {
                        ToastUtils.showResource(R.string.file_content_empty)
                    }
                } else {
                    ToastUtils.showResource(R.string.file_not_exist)
                }
            }
        }
        dialog.show()
    }

    private fun onSavePermission(
        context: Context,
        currentTime: String,
        base64Audio: String,
        granted: Boolean,
    ) {
        if (!granted) {
            ToastUtils.showResource(R.string.write_permission_denied)
            return
        }

        val properties = DialogProperties()
        properties.selection_mode = DialogConfigs.SINGLE_MODE
        // The save picker selects a folder (DIR_SELECT), while the import picker selects a file.
        properties.selection_type = DialogConfigs.DIR_SELECT
        properties.root = File("/sdcard")
        properties.error_dir = File("/sdcard")
        properties.offset = File("/sdcard")
        properties.extensions = null

        val dialog = FilePickerDialog(context, properties)
        dialog.setTitle(context.getString(R.string.select_folder))
        dialog.setDialogSelectionListener { files ->
            if (files.isNotEmpty()) {
                val dir = File(files[0])
                // The output name uses the time captured in saveBase64Audio. Decode or write
                // errors land in the catch and show the failure toast.
                if (dir.exists()) {
                    val finalLocalName = "net_short_tts_output_$currentTime.mp3"
                    val outputFile = File(files[0], finalLocalName)
                    try {
                        val audioData =
                            android.util.Base64.decode(base64Audio, android.util.Base64.DEFAULT)
                        outputFile.writeBytes(audioData)
                        ToastUtils.showText(context.getString(R.string.save_success))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showText(context.getString(R.string.save_failed))
                    }
                } else {
                    ToastUtils.showResource(R.string.file_not_exist)
                }
            }
        }
        dialog.show()
    }

    private fun synthesizeSpeech(text: String) {
        // Stopping first keeps two clips from playing over each other when the user speaks again
        // during playback.
        if (playingState.value) {
            audioPlayer.stop()
        }
        mActivity.showLoading()

        // With no timbre selected, options stays empty, and the request carries only the text and
        // an empty options map.
        val currentTimbre = timbreState.value
        val options = mutableMapOf<String, Any>()
        currentTimbre?.let { timbre ->
            val emotions = mapOf(
                "中性" to "neutral",
                "悲伤" to "sad",
                "高兴" to "happy",
                "生气" to "angry",
                "恐惧" to "fear",
                "新闻" to "news",
                "故事" to "story",
                "广播" to "radio",
                "诗歌" to "poetry",
                "客服" to "call",
                "撒娇" to "sajiao",
                "厌恶" to "disgusted",
                "震惊" to "amaze",
                "平静" to "peaceful",
                "兴奋" to "exciting",
                "傲娇" to "aojiao",
                "解说" to "jieshuo"
            )
            // 根据情感显示名称获取API值
            val emotionApiValue = emotions[timbre.currentEmotions] ?: "neutral"
            options["VoiceType"] = timbre.timbreId
            options["Volume"] = volumeState.floatValue
            // Speed goes through SpeedMapper rather than sending the raw slider value, while
            // volume is sent unchanged.
            options["Speed"] = SpeedMapper.mapSpeakerRate(speedState.floatValue)
            // Two language names map to 2 and 3, and any other value, including null, sends 1.
            options["PrimaryLanguage"] = when (timbre.language) {
                "英文" -> 2
                "日文" -> 3
                else -> 1
            }
            // currentRate, set by setTimbreRate, is converted here. An unknown rate falls back as
            // toSampleRateHz shows.
            options["SampleRate"] = toSampleRateHz(timbre.currentRate)
            // An emotion name missing from the map, or null, falls back to neutral, so the request
            // always carries a category.
            options["EmotionCategory"] = emotionApiValue
            options["Codec"] = "mp3"
        }

        val requestData = mutableMapOf<String, Any>()
        requestData["text"] = text
        requestData["options"] = options
        // Loading is dismissed in both branches. On error playingState is also reset, since no
        // clip will start.
        launchRequest(
            { repository.synthesize(requestData) },
            { response ->
                mActivity.dismissLoading()
                // The Base64 audio is stored before playing, so share and save can reuse it
                // without another request.
                val audioBase64 = (response.data as TextToSpeak).audio

                audioUrlState.value = audioBase64
                audioPlayer.playBase64Audio(audioBase64)
            },
            onError = { _, msg ->
                mActivity.dismissLoading()
                ToastUtils.showString(msg)
                playingState.value = false
            }
        )
    }

    /**
     * 将采样率简写转换为 API 允许的采样率数值
     */
    fun toSampleRateHz(rate: String?): Int {
        // For example, 24k gives 24000, while null or any unlisted string such as 44k gives 16000.
        return when (rate) {
            "8k" -> 8000
            "16k" -> 16000
            "24k" -> 24000
            "32k" -> 32000
            "48k" -> 48000
            else -> 16000
        }
    }

    /**
     * Decides whether synthesis runs at once or waits behind the unlock dialog. Every path that
     * runs it calls the same action closure.
     */
    fun speak(text: String) {
        val self = this
        val activity = mActivity
        val action = {
            self.synthesizeSpeech(text)
        }
        // VIP users skip every other check.
        if (VipManager.isVip()) {
            action()
            return
        }
        // When reward ads and the integral switch are both off, nothing gates synthesis.
        if (!RewardAdManager.isEnabled() && !AdminConfig.isIntegralSwitchOn()) {
            action()
            return
        }
        // With the integral switch on, synthesis runs directly until VideoRewardManager reports a
        // reward. After that, or when only ads are enabled, the dialog is shown. For example, ads
        // on and integral off passes all three returns and reaches the dialog.
        if (!VideoRewardManager.hasRewarded() && AdminConfig.isIntegralSwitchOn()) {
            action()
            return
        }
        // Confirm, skip and a finished reward ad each run the synthesis, while opening the VIP
        // page does not. getRatio always returns 0.1.
        UnlockDialog.show(
            activity,
            object : UnlockCallback {
            override fun onConfirm() {
                action()
            }

            override fun getRatio(): Float {
                return 0.1f
            }

            override fun onOpenVip() {
                AppNavigator.openVipPage(activity)
            }

            override fun onSkip() {
                action()
            }

            override fun onWatchAd() {
                // The reward callback ignores its argument, so synthesis runs whenever the ad
                // manager invokes the callback.
                RewardAdManager.showRewardAd(
                    activity
                ) { _ ->
                    action()
                }
            }
        })
    }

}
