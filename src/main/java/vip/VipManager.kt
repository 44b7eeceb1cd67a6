/*
 * Wraps server calls for VIP membership, points, admin parameters and a China-region flag. Each
 * call builds its service from ServiceFactory, runs it through RequestLauncher and hands the
 * result to another helper or to MMKV storage. Calls that need a user return early when
 * ActivityNavigator reports no login. State is kept outside this object: MMKV under the key
 * "isChina", ChinaState, AdminConfig, IntegralManager and the saved VIP info.
 */
package vip

import android.content.Context
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.HuaweiOneDayVip
import com.norbelia.total.bean.IntegralInfo
import com.norbelia.total.bean.IsChina
import com.norbelia.total.bean.VIPInfo
import com.norbelia.total.utils.AdminConfig
import com.norbelia.total.utils.AppInfo
import com.norbelia.total.utils.ChinaDetector
import com.norbelia.total.utils.IntegralManager
import com.norbelia.total.utils.RequestLauncher
import com.norbelia.total.utils.ServiceFactory
import com.tencent.mmkv.MMKV
import navigation.ActivityNavigator
import region.ChinaState

object VipManager {

    /**
     * Claims a one-day trial VIP. The error handler is empty, so the caller hears only of success
     * and is never told of a failure.
     */
    fun requestTrialVip(context: Context, onSuccess: () -> Unit) {
        val apiService = ServiceFactory.createVipApi()
        val packageName = context.packageName
        val channel = AppInfo.getChannelCode(context)
        val versionName = AppInfo.getVersionName(context)
        val description =
            com.norbelia.total.utils.VipManager.getVipDescription(context, vipType = 5, defaultDescription = "华为用户vip试用1天")
        val vipType = 4
        RequestLauncher.launch(
            request = { apiService.claimTrialVip(packageName, channel, versionName, description, vipType) },
            onSuccess = { onSuccess.invoke() },
            onError = { }
        )
    }

    /**
     * Starts admin parameters first, then VIP status, then the China check; the VIP step silently
     * does nothing for a user who is not logged in.
     */
    fun initialize(context: Context) {
        loadAdminParams(context)
        checkVipStatus(context)
        requestChinaStatus(context)
    }

    fun refreshIntegral(context: Context) {
        // Without a login no request is made, and the stored points stay as they were.
        if (!ActivityNavigator.isLoggedIn()) return
        val apiService = ServiceFactory.createIntegralApi()
        val versionName = AppInfo.getVersionName(context)
        val channel = AppInfo.getChannelCode(context)
        // The payload is cast to IntegralInfo, so a different data type would throw
        // ClassCastException inside the success callback.
        RequestLauncher.launchForData(
            request = { apiService.fetchIntegral(versionName, context.packageName, channel) },
            onSuccess = { response ->
                IntegralManager.updateIntegral((response.data as IntegralInfo).total_fraction)
            }
        )
    }

    /**
     * A server answer is written to both MMKV and ChinaState. The error path writes only MMKV, so
     * ChinaState keeps whatever value it held before.
     */
    private fun requestChinaStatus(context: Context) {
        val apiService = ServiceFactory.createChinaApi()
        RequestLauncher.launchWithCode(
            request = { apiService.checkChina() },
            onSuccess = { response ->
                val isChina = (response.data as IsChina).isFromChina
                MMKV.defaultMMKV().t(
                    "isChina",
                    isChina
                )
                ChinaState.setChina(isChina)
            },
            onError = { _, _ ->
                // On failure the flag is derived from local checks
                if (ChinaDetector.isChinaRegion() || ChinaDetector.isChinaLocale()) {
                    // Either a China region or a China locale is enough to store true; false needs
                    // both checks to fail.
                    MMKV.defaultMMKV()
                        .t("isChina", true)
                } else {
                    MMKV.defaultMMKV()
                        .t("isChina", false)
                }
            }
        )
    }

    /**
     * Unlike the VIP and points calls, this runs without checking for a login.
     */
    fun loadAdminParams(context: Context) {
        val apiService = ServiceFactory.createAdminApi()
        RequestLauncher.launchForData(
            request = { apiService.fetchAdminParams(context.packageName) },
            onSuccess = { response ->
                AdminConfig.saveAdminParams(response.data as AdminParams)
            }
        )
    }

    /**
     * onSuccess defaults to a no-op and runs only after saveVipInfo, so a callback can read the
     * freshly stored info.
     */
    fun checkVipStatus(context: Context, onSuccess: () -> Unit = {}) {
        if (!ActivityNavigator.isLoggedIn()) return
        val apiService = ServiceFactory.createVipApi()
        val versionName = AppInfo.getVersionName(context)
        RequestLauncher.launchForData(
            request = { apiService.fetchVipInfo(versionName, context.packageName) },
            onSuccess = { response ->
                val vipInfo = response.data as VIPInfo
                com.norbelia.total.utils.VipManager.saveVipInfo(vipInfo)
                onSuccess.invoke()
            }
        )
    }

    /**
     * Passes true only when hasClaimedFreeVip equals 1, so 0 or 2 both give false; on a failed
     * request neither callback is called.
     */
    fun checkFreeVipClaimed(
        onSuccess: (Boolean) -> Unit,
        onDismiss: () -> Unit
    ) {
        val freeVipService = ServiceFactory.createFreeVipApi()
        RequestLauncher.launch(
            request = { freeVipService.queryFreeVip() },
            onSuccess = { response ->
                val data = response.data as HuaweiOneDayVip
                onSuccess.invoke(data.hasClaimedFreeVip == 1)
            },
            onError = { }
        )
    }
}
