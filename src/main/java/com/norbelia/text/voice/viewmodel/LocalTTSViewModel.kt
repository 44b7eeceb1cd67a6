/*
 * Backs a text-to-speech screen. It holds Compose state for the input text, the speaking flag,
 * rate and pitch, and drives a TextToSpeech engine that the Application owns and that is read
 * through ttsEngine on each access. initialize must run first, because it sets the host activity
 * that settings, dialogs and install requests read; it then sets up the engine and starts the item
 * load. Pasted, picked and replaced text goes through appendText and setTextValue, which cap it at
 * 10,000 characters. Speaking, sharing and exporting hand the current text to the engine, with a
 * listener or notifier reporting progress, while file picking and export first request storage
 * permissions.
 */
package com.norbelia.text.voice.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope

import app.speech.audio.SpeakerSettings
import app.speech.audio.TextToSpeechHelper
import tts.TtsAvailability

import permission.PermissionInterceptor

import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog

import com.norbelia.text.voice.MyApp
import com.norbelia.text.voice.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.utils.ClipboardUtils
import com.norbelia.total.utils.DateFormatter
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.LoginConfig
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.viewmodel.base.BaseNetAndroidViewModel
import com.hjq.permissions.XXPermissions

import alert.AlertDialogBuilder

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import toast.ToastUtils

import v1.AudioExportNotifier
import v1.AudioShareNotifier

import repository.TtsRepository

class LocalTTSViewModel(
    private val myApp: MyApp,
    private val repository: TtsRepository
) : BaseNetAndroidViewModel(myApp) {



    private val TAG = "LocalTTSViewModel"

    /** 是否正在朗读 */
    val speakingState: MutableState<Boolean> = mutableStateOf(false)

    /** 语速（1.0 为正常速度） */
    val speechRateState: MutableFloatState = mutableFloatStateOf(SpeakerSettings.localSpeakerSpeed)

    /** 音调（1.0 为默认音调） */
    val pitchState: MutableFloatState = mutableFloatStateOf(SpeakerSettings.speakerPitch)

    /** 输入框内容（含光标位置） */
    val textState: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue(""))


    /** 从网络加载的条目列表 */
    val items = mutableStateListOf<Any>()

    // ==================== 内部状态 ====================

    private lateinit var mActivity: AGBaseActivity

    /** 当前 TTS 引擎（从 Application 持有） */
    val ttsEngine: TextToSpeechHelper?
        get() = myApp.getSpeaker()

    // ==================== 初始化 ====================

    /**
     * 初始化 ViewModel
     *
     * @param activity 宿主 Activity
     * @param savedInstanceState 保存实例，为 null 才初始化 TTS
     */
    fun initialize(activity: AGBaseActivity, savedInstanceState: Bundle?) {
        // Must be assigned before initTts, because it and its init callback reach applyVoiceSettings
        // and the dialogs, which read the lateinit mActivity and would throw if it were unset.
        mActivity = activity
        // loadItems runs on every call, including after a restore, even though engine setup is
        // skipped when saved state is present.
        initTts(savedInstanceState)
        loadItems()
    }

    /**
     * 初始化文字转语音引擎
     *
     * 仅在 [savedInstanceState] 为 null 且引擎尚未创建时注册初始化回调
     */
    private fun initTts(savedInstanceState: Bundle?) {
        // Engine setup runs only on a fresh start (no saved state) and only when the Application
        // holds no engine yet; otherwise the existing engine is reused and no second init callback
        // is registered. A ready engine made elsewhere (a shared text) gets the saved settings.
        if (savedInstanceState != null) return
        if (ttsEngine != null) {
            // applyVoiceSettings is what sets isReady, so an engine that is not yet ready is left
            // untouched here.
            if (ttsEngine?.isReady == true) applyVoiceSettings()
            return
        }
        // The callback captures this ViewModel, so the engine's init status is applied to the
        // instance that started it.
        myApp.initTextToSpeech(
            { status -> onTtsInit(this, status) },
            null,
        )
    }

    /**
     * TTS 初始化完成回调
     *
     * @param vm ViewModel 引用
     * @param status TTS 初始化返回状态码
     */
    private fun onTtsInit(vm: LocalTTSViewModel, status: Int) {
        LogUtils.debug(vm.TAG, "status $status")
        val engine = vm.ttsEngine
        val tts = engine?.tts
        // The stored error is cleared first, so a later successful init removes an error left by
        // an earlier failure.
        vm.myApp.setTtsErrorRes(null)
        if (status != TextToSpeech.ERROR && tts != null) {
            val localeFromAppLang = vm.myApp.getAppLocale()
            // The locale to check is chosen in order: the engine's current voice, then the TTS
            // language, then the app locale. For example, with no voice and a null language, the
            // app locale is checked.
            val localeFromVoice = engine?.getVoice()?.locale ?: tts.language ?: localeFromAppLang
            // Only the five codes listed below are handled; any other result matches no branch,
            // and nothing is applied.
            when (tts.isLanguageAvailable(localeFromVoice)) {
                TextToSpeech.LANG_COUNTRY_AVAILABLE,
                TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE,
                TextToSpeech.LANG_AVAILABLE,
                -> {
                    // When a voice is already chosen, its locale was used above, so the language
                    // is not set and the chosen voice stays in place.
                    if (engine?.getVoice() == null) {
                        tts.setLanguage(localeFromVoice)
                    }
                    // This also marks the engine ready.
                    vm.applyVoiceSettings()
                }

                TextToSpeech.LANG_MISSING_DATA -> {
                    // The dialog is posted to Dispatchers.Main so it is shown on the main thread,
                    // whatever thread the callback runs on.
                    vm.viewModelScope.launch(Dispatchers.Main) { vm.showInstallTtsDialog() }
                }

                TextToSpeech.LANG_NOT_SUPPORTED -> {
                    // Falls back to the app locale only if the engine accepts it, using the same
                    // three codes as above.
                    val supported =
                        tts.isLanguageAvailable(localeFromAppLang).let { result ->
                            result == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
                                result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE ||
                                result == TextToSpeech.LANG_AVAILABLE
                        }
                    if (supported) {
                        ToastUtils.showToast(R.string.l0)
                        // Voice, pitch and rate settings are applied after the language, so a
                        // stored voice can still replace it.
                        tts.language = localeFromAppLang
                        vm.applyVoiceSettings()
                    } else {
                        // The error resource is kept on the Application as well as shown in a
                        // toast.
                        vm.myApp.setTtsErrorRes(R.string.m0)
                        ToastUtils.showToast(R.string.m0)
                    }
                }
            }
        } else {
            // An ERROR status, or a missing TextToSpeech, picks one of two messages: one when no
            // engines are listed (or there is no engine at all), another when engines exist.
            val errCause = run {
                val engines = engine?.tts?.engines ?: emptyList()
                if (engines.isEmpty()) R.string.K else R.string.k0
            }
            ToastUtils.showToast(errCause)
            vm.myApp.setTtsErrorRes(errCause)
            // The engine is shut down through the Application only after the error has been
            // recorded.
            vm.myApp.shutdownTts()
        }
    }

    // ==================== TTS 引擎操作 ====================

    /**
     * 安装 TTS 数据，由系统触发安装流程
     */
    fun installTtsData() {
        val installIntent = Intent()
        installIntent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
        // The result for request code 1 arrives in the host activity's onActivityResult, not in
        // this ViewModel.
        mActivity.startActivityForResult(installIntent, 1)
    }

    /** 结束当前 Activity */
    private fun finishActivity() {
        mActivity.finish()
    }

    /**
     * 用指定文本替换输入框内容
     *
     * @param text 新文本，为空串时弹出空提示；清空输入框后追加文本并将光标移到末尾
     */
    fun setInputText(text: String?) {
        // 文本为空时提示用户输入
        if (text.isNullOrEmpty()) {
            ToastUtils.showToast(R.string.p)
            return
        }
        // Clearing through setTextValue and then appending leaves the cursor at the end of the new
        // text and keeps the 10,000-character cap.
        setTextValue(TextFieldValue(""))
        appendText(text)
    }

    // ==================== 权限处理 ====================

    /**
     * 请求存储权限，授权后弹出文件选择对话框
     *
     * @param context 用于发起权限请求和弹出提示的 [Context]
     */
    fun requestStoragePermission(context: Context) {
        // All four permissions are requested together, and the callback forwards allGranted, so a
        // partial grant reaches showFilePickerDialog as false.
        XXPermissions.with(context)
            .permission(
                "android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO"
            )
            .interceptor(PermissionInterceptor())
            .request { _, allGranted -> showFilePickerDialog(context, this, allGranted) }
    }

    // ==================== 输入操作 ====================

    /**
     * 从剪贴板获取文本并追加到输入框
     *
     * @param context 用于读取剪贴板，不能为 null
     */
    fun pasteFromClipboard(context: Context) {
        val text = ClipboardUtils.getClipboardText(context)
        // The clipboard text is non-null here, so an empty clipboard shows a message rather than
        // appending nothing.
        if (text.isEmpty()) {
            ToastUtils.showToast(R.string.s)
        } else {
            appendText(text)
        }
    }

    /**
     * 设置输入框文本值，带字数限制（最多 10000 字符）
     *
     * @param newValue 新的 TextFieldValue，不能为 null；超限部分将被截断并弹出提示
     */
    fun setTextValue(newValue: TextFieldValue) {
        // Length is counted in UTF-16 units. For example, 10,003 characters are cut to the first
        // 10,000 while the rest of newValue is kept through copy.
        if (newValue.text.length <= 10_000) {
            textState.value = newValue
        } else {
            val truncated = newValue.text.substring(0, 10_000)
            textState.value = newValue.copy(text = truncated)
            // The message is formatted with the limit as its argument.
            ToastUtils.showToastText(mActivity.getString(R.string.J, 10_000.toString()))
        }
    }

    // ==================== 属性设置 ====================

    /**
     * 设置语速，同步到 SpeakerSettings 和 TTS 引擎
     *
     * @param rate 语速倍率（1.0 为正常速度）
     */
    fun setSpeechRate(rate: Float) {
        // UI state, the persisted SpeakerSettings value and the live engine are updated together.
        // With no engine the rate is still saved, and applyVoiceSettings applies it later.
        speechRateState.floatValue = rate
        SpeakerSettings.localSpeakerSpeed = rate
        ttsEngine?.tts?.setSpeechRate(rate)
    }

    /**
     * 设置音调，同步到 SpeakerSettings 和 TTS 引擎
     *
     * @param value 音调
     */
    fun setPitch(value: Float) {
        // Same pattern as setSpeechRate: the pitch is saved even when no engine exists.
        pitchState.floatValue = value
        SpeakerSettings.speakerPitch = value
        ttsEngine?.tts?.setPitch(value)
    }

    // ==================== TTS 参数应用 ====================

    /**
     * 读取偏好设置中的语音以及保存的音调、语速并应用到 TTS 引擎
     *
     * 引擎为空时静默返回；语音列表为空时保持当前语音不变
     */
    private fun applyVoiceSettings() {
        // Returning early leaves isReady unchanged when there is no engine.
        val engine = ttsEngine ?: return
        // The flag is set before any setting is applied, so a later initTts call sees a ready
        // engine and only reapplies settings.
        engine.isReady = true
        val tts = engine.tts
        val pref = PreferenceManager.getDefaultSharedPreferences(mActivity)

        // Without a stored voice name the voice is left as it is; only pitch and rate follow.
        val voicePrefName: String? = pref.getString("pref_tts_voice", null)
        if (voicePrefName != null) {
            // toSet removes duplicate voices before indexing, so the index found below points into
            // this deduplicated list.
            val ttsVoices: List<Voice> = engine.getVoices().toSet().toList()
            if (ttsVoices.isNotEmpty()) {
                val voiceNames: List<String> = ttsVoices.map { v -> v.name }
                val selectedIndex: Int = voiceNames.indexOf(voicePrefName)
                val selectedVoice: Voice? =
                    if (selectedIndex == -1) {
                        // A stored name that the engine no longer offers falls back to the current
                        // voice, then to the engine default.
                        engine.getVoice() ?: engine.getDefaultVoice()
                    } else {
                        ttsVoices[selectedIndex]
                    }
                tts.setVoice(selectedVoice)
            }
        }

        val pitch = SpeakerSettings.speakerPitch
        // Pitch and rate are applied only when positive. For example, a saved rate of 0 leaves the
        // engine's rate as it was.
        if (pitch > 0f) {
            tts.setPitch(pitch)
        }

        val rate = SpeakerSettings.localSpeakerSpeed
        if (rate > 0f) {
            tts.setSpeechRate(rate)
        }
    }

    // ==================== 文件选择 ====================

    /**
     * 从文件选择器的返回结果中读取文本并追加到输入框
     *
     * @param files 由文件选择器返回的文件路径数组
     */
    private fun readPickedFile(files: Array<String>) {
        // Only the first path is used, since the picker runs in single-selection mode.
        if (files.isEmpty()) {
            return
        }
        val file = File(files[0])
        LogUtils.debug(TAG, "files ${files[0]}")
        // A missing file gets the same message as a missing export directory.
        if (!file.exists()) {
            ToastUtils.showToast(R.string.z)
            return
        }
        // Only what the 10,000-character cap can keep is read (one more, so the cap still shows
        // its message); a file that cannot be read is reported.
        val content = try {
            // read returns -1 at the end of the stream, and maxOf turns that into an empty string.
            // For example, a 25,000-character file yields at most 10,001 characters, which
            // setTextValue then trims to the cap.
            file.reader().use { reader -> CharArray(10_001).let { String(it, 0, maxOf(reader.read(it), 0)) } }
        } catch (e: IOException) {
            ToastUtils.showToast(R.string.file_not_readable)
            return
        }
        LogUtils.debug(TAG, "content $content")
        // An empty read shows a message instead of appending.
        if (content.isNotEmpty()) {
            appendText(content)
        } else {
            ToastUtils.showToast(R.string.y)
        }
    }

    /** 弹出安装缺失语音数据的对话框 */
    private fun showInstallTtsDialog() {
        val builder = AlertDialogBuilder(mActivity)
        builder.setTitle(R.string.N)
        builder.setMessage(R.string.M)
        // Confirming starts the system install flow; declining closes the host activity.
        builder.setPositiveButton(R.string.b) { installTtsData() }
        builder.setNegativeButton(R.string.a) { mActivity.finish() }
        builder.show()
    }

    /** 弹出退出确认对话框，点击确定或取消关闭后均结束 Activity */
    private fun showExitDialog() {
        val builder = AlertDialogBuilder(mActivity)
        builder.setTitle(R.string.x)
        builder.setMessage(R.string.w)
        builder.setPositiveButton(R.string.b) { finishActivity() }
        // Dismissal also finishes the activity, so it ends whether the user confirms, cancels or
        // backs out.
        builder.setOnDismissListener { finishActivity() }
        builder.show()
    }

    // ==================== 朗读权限检查 ====================

    /**
     * 在启用登录但用户未登录时，先引导登录，再执行朗读
     *
     * @param activity 宿主 Activity
     * @param text 待朗读的文本，可为 null
     */
    fun speakWithLoginCheck(activity: FragmentActivity, text: String?) {
        // When login is required, speak runs only from the login callback, with the same text.
        if (LoginConfig.isLoginEnabled() && !LoginHelper.isLoggedIn()) {
            LoginHelper.login(activity) {
                speak(activity, text)
            }
            return
        }
        speak(activity, text)
    }

    // ==================== 朗读操作 ====================

    /**
     * 执行实际朗读逻辑，先校验 TTS 可用性，再触发引擎朗读
     *
     * @param activity 宿主 Activity
     * @param text 待朗读的文本，为 null 或空白时弹出错误提示
     */
    fun speak(activity: FragmentActivity, text: String?) {
        val tts = ttsEngine
        // Availability is checked before the text, so an unusable engine reports that first even
        // when the text is empty.
        if (!TtsAvailability.isAvailable(tts)) {
            ToastUtils.showLongToast(R.string.U)
            return
        }
        if (text.isNullOrBlank()) {
            ToastUtils.showToast(R.string.m)
            return
        }
        // Start sets speakingState, and both done and error clear it, so a failed utterance does
        // not leave the UI showing speech in progress.
        tts?.speak(text, object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
                setSpeaking(true)
            }

            override fun onDone(utteranceId: String?) {
                setSpeaking(false)
            }

            override fun onError(utteranceId: String?) {
                setSpeaking(false)
            }
        })
    }

    /** 停止朗读，调用 TTS 引擎停止播放并重置 UI 状态 */
    fun stopSpeaking() {
        ttsEngine?.stopSpeaking()
        // The listener in speak does not override onStop, so the flag is cleared here rather than
        // waiting for a callback.
        setSpeaking(false)
    }

    /**
     * 状态为 0 时停止 TTS 引擎，否则弹出退出确认对话框
     *
     * @param state 当前状态
     */
    fun handleExit(state: Int) {
        // State 0 only marks the engine ready; any other value asks the user to confirm exit.
        if (state == 0) {
            ttsEngine?.isReady = true
        } else {
            showExitDialog()
        }
    }

    // ==================== 朗读状态 ====================

    /**
     * 设置朗读状态，仅在状态变化时更新
     *
     * @param value 是否正在朗读
     */
    fun setSpeaking(value: Boolean) {
        // Writing only on change avoids a redundant state write when callbacks report the same
        // value again.
        if (speakingState.value != value) {
            speakingState.value = value
        }
    }

    // ==================== 音频导出 ====================

    /**
     * 导出朗读音频，先请求存储权限，授权后选择保存目录
     *
     * @param context 宿主 Context
     */
    fun exportAudio(context: Context) {
        val text = textState.value.text
        // Text and timestamp are captured before the permission request, so edits made during the
        // dialogs do not change what is saved or the file name.
        val date: String = DateFormatter.formatTime(
            System.currentTimeMillis(),
            DateFormatter.getFileNamePattern(),
        )

        // Same permission set and interceptor as requestStoragePermission.
        XXPermissions.with(context)
            .permission("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
            .interceptor(PermissionInterceptor())
            .request { _, allGranted -> showSaveAudioDialog(context, date, this, text, allGranted) }
    }

    /**
     * 分享朗读音频，将文本合成到带时间戳的输出文件
     *
     * @param context 宿主 Context
     */
    fun shareAudio(context: Context) {
        val text = textState.value.text
        val date = DateFormatter.formatTime(
            System.currentTimeMillis(),
            DateFormatter.getFileNamePattern(),
        )
        // Output goes to the app-private filesDir, so sharing needs no storage permission, unlike
        // export.
        val file = File(context.filesDir, "tts_output_$date.wav")
        val notifier = AudioShareNotifier(myApp, context, file)
        // With no engine, nothing is synthesized and the notifier is never called.
        ttsEngine?.synthesizeToFiles(text, notifier)
    }

    /**
     * 将文本追加到输入框并重置光标到末尾
     *
     * @param newText 待追加的文本
     */
    private fun appendText(newText: String?) {
        // The cursor goes to the new end; for example, "ab" plus "cd" gives "abcd" with the cursor
        // at 4. setTextValue trims the result if the total passes the cap.
        val currentText = textState.value.text + newText
        setTextValue(TextFieldValue(currentText, TextRange(currentText.length)))
    }

    /** 从网络加载条目列表 */
    fun loadItems() {
        // Each successful response replaces the list rather than adding to it.
        launchNetRequest(
            requestBlock = { repository.fetchItems() },
            successBlock = { data ->
                items.clear()
                items.addAll(data.data as List<Any>)
            },
        )
    }

    companion object {

        /** 弹出文件选择对话框，仅在权限已授予时执行，回调中读取并追加文件内容到输入框 */
        private fun showFilePickerDialog(context: Context, vm: LocalTTSViewModel, readPermissionGranted: Boolean) {
            // Without the permission, only a message is shown.
            if (!readPermissionGranted) {
                ToastUtils.showToast(R.string.L)
                return
            }
            // null extensions applies no type filter, and the picked paths go to readPickedFile on
            // this ViewModel.
            showTextFilePicker(context, null) { files -> vm.readPickedFile(files) }
        }

        /** The picker for a text file under /sdcard, limited to [extensions] when given; [onPicked] gets the chosen paths. */
        fun showTextFilePicker(context: Context, extensions: Array<String>?, onPicked: (Array<String>) -> Unit) {
            // root, error_dir and offset all point at /sdcard, so browsing starts there and falls
            // back there on error.
            val config = DialogProperties().apply {
                this.selection_mode = DialogConfigs.SINGLE_MODE
                this.selection_type = DialogConfigs.FILE_SELECT
                this.root = File("/sdcard")
                this.error_dir = File("/sdcard")
                this.offset = File("/sdcard")
                this.extensions = extensions
            }

            FilePickerDialog(context, config).apply {
                setTitle(context.getString(R.string.q))
                // The selected paths are forwarded unchanged, and readPickedFile handles an empty
                // array.
                setDialogSelectionListener { files -> onPicked(files) }
                show()
            }
        }

        /** 弹出保存音频对话框，仅在权限已授予时执行 */
        private fun showSaveAudioDialog(
            context: Context,
            date: String,
            viewModel: LocalTTSViewModel,
            textToSpeak: String,
            permissionGranted: Boolean,
        ) {
            // Without the permission, only a message is shown and no directory dialog opens.
            if (!permissionGranted) {
                ToastUtils.showToast(R.string.Q)
                return
            }

            // Same settings as the file picker config except selection_type, which is DIR_SELECT here instead of FILE_SELECT.
            val config = DialogProperties()
            config.selection_mode = DialogConfigs.SINGLE_MODE
            config.selection_type = DialogConfigs.DIR_SELECT
            config.root = File("/sdcard")
            config.error_dir = File("/sdcard")
            config.offset = File("/sdcard")
            config.extensions = null

            val dialog = FilePickerDialog(context, config)
            dialog.setTitle(context.getString(R.string.o))
            // The date and text captured in exportAudio pass through unchanged to saveAudioFile.
            dialog.setDialogSelectionListener { files ->
                saveAudioFile(date, viewModel, context, textToSpeak, files)
            }
            dialog.show()
        }

        /** 将文本合成到音频文件，校验目标目录存在后启动 TTS 合成 */
        private fun saveAudioFile(
            date: String,
            viewModel: LocalTTSViewModel,
            context: Context,
            textToSpeak: String,
            selectedFiles: Array<String>,
        ) {
            // An empty selection does nothing.
            if (selectedFiles.isEmpty()) {
                return
            }
            val directory = File(selectedFiles[0])
            if (!directory.exists()) {
                ToastUtils.showToast(R.string.z)
                return
            }

            // The name reuses the captured timestamp, giving tts_output_<date>.wav inside the
            // chosen directory.
            val fileName = "tts_output_$date.wav"
            val file = File(directory, fileName)
            val notifier = AudioExportNotifier(viewModel.myApp, fileName, context, file)
            // With no engine, nothing is written and the notifier is never called.
            viewModel.ttsEngine?.synthesizeToFiles(textToSpeak, notifier)
        }
    }


}
