/*
 * Stores membership info as JSON under vip_info in the default MMKV instance and reads it back on
 * every query, so no in-memory copy can go stale. Missing or empty data counts as not a member. It
 * also builds level labels from string resources.
 */
package com.norbelia.total.utils

import android.content.Context
import com.norbelia.total.R
import com.norbelia.total.bean.VIPInfo
import com.tencent.mmkv.MMKV

object VipManager {
    // 保存会员信息
    fun saveVipInfo(vipStatus: VIPInfo) {
        val json = GsonUtils.toJson(vipStatus)
        MMKV.defaultMMKV().encode("vip_info", json)
    }

    // 读取会员信息
    private fun readVipInfo(): VIPInfo? {
        val json = MMKV.defaultMMKV().decodeString("vip_info", "")
        if (json.isNullOrEmpty()) {
            return null
        }
        // Gson throws on malformed JSON here, and that exception reaches isVip and isPermanentVip.
        return GsonUtils.getGson().fromJson(json, VIPInfo::class.java)
    }

    /**
     * @param context 上下文，用于访问资源
     * @param level 会员等级，支持 1~5
     * @param tips 附加提示信息
     * @return 包含会员等级描述和附加信息的字符串
     */
    fun getVipDescription(context: Context, level: Int, tips: String): String {
        val vipLevel = getVipLevelName(context, level)
        val tip = context.resources.getString(R.string.w5)
        // With tips "A" and a level name "B", the result is "A-Bvip " followed by the w5 string.
        return "$tips-${vipLevel}vip $tip"
    }

    /**
     * 根据会员等级获取对应的描述
     *
     * @param context 上下文
     * @param vipLevel 会员等级
     * @return 对应的会员等级描述字符串
     */
    fun getVipLevelName(context: Context, vipLevel: Int): String {
        // Levels outside 1 to 5 return fixed Chinese text instead of a resource string.
        return when (vipLevel) {
            1 -> context.resources.getString(R.string.s3)
            2 -> context.resources.getString(R.string.t3)
            3 -> context.resources.getString(R.string.u3)
            4 -> context.resources.getString(R.string.v3)
            5 -> context.resources.getString(R.string.J2)
            else -> "没处理的情况"
        }
    }

    fun isVip(): Boolean {
        val readVipInfo = readVipInfo()
        if (readVipInfo != null) {
            // The stored vip_status decides the result; no expiry is checked here.
            return readVipInfo.vip_status
        }
        return false
    }

    /**
     * 判断是否为终身会员
     * @return true 终身会员 false 不是终身会员
     */
    fun isPermanentVip(): Boolean {
        val vipInfo = readVipInfo()
        vipInfo?.let {
            // This reads only the permanent_vip flag, independent of vip_status.
            return vipInfo.permanent_vip
        }
        return false
    }

}
