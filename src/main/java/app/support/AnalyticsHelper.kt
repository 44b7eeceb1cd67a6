/*
 * Wraps the Umeng analytics SDK. preInit registers an app key and channel taken from metadata, and
 * init sets SDK logging and starts the SDK with a caller-supplied key. The remaining calls forward
 * named events, event maps and pause/resume lifecycle hooks straight to MobclickAgent.
 */
package app.support

import android.content.Context
import com.norbelia.total.utils.MetaDataUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

object AnalyticsHelper {

    fun preInit(context: Context) {
        // Both values come from metadata entries named UMENG_APPKEY and UMENG_CHANNEL, whereas
        // init receives its key as an argument, so the two keys are not tied together.
        UMConfigure.preInit(
            context,
            MetaDataUtils.getMetaData(context, "UMENG_APPKEY"),
            MetaDataUtils.getMetaData(context, "UMENG_CHANNEL")
        )
    }

    /**
     * @param application Context
     * @param appKey String
     * @param enabled Boolean 是否开启日志
     */
    fun init(
        application: Context,
        appKey: String,
        enabled: Boolean,
    ) {
        UMConfigure.setLogEnabled(enabled)
        // The channel argument is null here, unlike preInit, which passes the metadata channel;
        // the device type is declared as phone.
        UMConfigure.init(
            application,
            appKey,
            null,
            UMConfigure.DEVICE_TYPE_PHONE,
            null // 推送密钥
        )
        // 开启日志时不捕获未处理的异常
        MobclickAgent.setCatchUncaughtExceptions(!enabled)
    }

    fun onEvent(context: Context, eventName: String) {
        MobclickAgent.onEvent(context, eventName)
    }

    fun onEventObject(context: Context, eventName: String, event: HashMap<String, Any>) {
        MobclickAgent.onEventObject(context, eventName, event)
    }

    fun onPause(context: Context) {
        MobclickAgent.onPause(context)
    }

    fun onResume(context: Context) {
        MobclickAgent.onResume(context)
    }
}
