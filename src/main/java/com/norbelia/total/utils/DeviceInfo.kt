/*
 * Reports the device model and the Android release string through companion functions; the class
 * holds no state.
 */
package com.norbelia.total.utils

import android.content.Context
import android.os.Build

abstract class DeviceInfo {


    companion object {

        fun getDeviceModel(context: Context): String {
            return try {
                Build.MODEL
            } catch (e: Exception) {
                "未知！"
            }
        }

        fun getSystemVersion(): String {
            return Build.VERSION.RELEASE
        }

    }
}
