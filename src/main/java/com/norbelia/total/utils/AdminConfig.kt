/*
 * Reads the admin parameters that the server sends, stored as JSON, and answers switch and channel
 * questions from them. getAdminParams is the single read path: it decodes the ag_net_params string
 * from the default MMKV instance and returns null when nothing is stored, so isIntegralSwitchOn is
 * false until data exists. saveAdminParams writes through JsonCache under that same key.
 */
package com.norbelia.total.utils

import com.norbelia.total.bean.AdminParams
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object AdminConfig {
    fun isIntegralSwitchOn(): Boolean {
        // 积分开关为1时表示开启
        return getAdminParams()?.integral_switch == 1
    }

    fun isAliasMatched(): Boolean {
        // 判断渠道号是否在下发的符合的渠道
        val aliasString = getAdminParams()?.alias ?: ""
        // 字符串转成字符串数组，这个使用的是|来区分渠道号的
        val alias = aliasString.split("|")
        return if (alias.isNotEmpty()) {
            alias.contains(ChannelHelper.getChannel())
        } else false
    }

    fun getAdminParams(): AdminParams? {
        val kv = MMKV.defaultMMKV()
        val netParams = kv.decodeString("ag_net_params")
        if (netParams.isNullOrEmpty()) {
            return null
        }
        // Gson throws on malformed JSON here; the exception is not caught.
        return Gson().fromJson(netParams, AdminParams::class.java)
    }

    // 保存后台下发参数
    fun saveAdminParams(adminParams: AdminParams) {
        JsonCache.put(key = "ag_net_params", value = adminParams)
    }

}
