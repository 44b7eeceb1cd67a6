/*
 * Handles in-app updates through chained calls on ye.b_2. init configures those calls once with
 * request parameters, an error logger and UpdateHttpService. checkUpdate then points them at the
 * server's update endpoint. downloadAndInstall either installs an APK already on disk or starts a
 * download whose progress and result UpdateDownloadCallback turns into a progress dialog and an
 * install.
 */
package app.support

import android.app.Activity
import android.app.Application
import com.norbelia.total.R
import com.norbelia.total.utils.ApkInstallUtils
import com.norbelia.total.utils.LogUtils
import com.xuexiang.xupdate.entity.UpdateError
import config.AppConfig
import ef.c_2
import ff.i_2
import java.io.File
import kotlin.math.roundToInt
import network.ServerConfig
import progress.DownloadProgressDialog
import v4.UpdateHttpService

object UpdateHelper {
    private const val TAG = "XUpdateServiceImpl"

    private fun logError(e: UpdateError) {
        LogUtils.error(TAG, "init: $e")
    }

    fun init(context: Application) {
        // Adds versionCode and appKey parameters, the latter being the package name, logs every
        // UpdateError under TAG through logError, and registers UpdateHttpService before the chain
        // ends with e(context).
        ye.b_2.b()
            .a(AppConfig.isDebug())
            .h(false)
            .g(true)
            .f(false)
            .j("versionCode", i_2.r(context))
            .j("appKey", context.packageName)
            .l { e ->
                logError(e)
            }
            .m(true)
            .k(UpdateHttpService())
            .e(context)
    }

    fun checkUpdate(activity: Activity) {
        val baseUrl: String = ServerConfig.getBaseUrl()
        val appPkgName = activity.packageName
        // Example: for package com.example.app the result is the base URL followed by
        // /api/v1/open/app/admin/update?package_name=com.example.app.
        val builder = StringBuilder()
        builder.append(baseUrl)
        builder.append("/api/v1/open/app/admin/update")
        builder.append("?package_name=$appPkgName")
        val updateUrl = builder.toString()
        ye.b_2.i(activity)
            .d(updateUrl)
            .c()
    }

    class UpdateDownloadCallback(
        private val activity: Activity,
        private val onDownloadCompleted: (File) -> Unit
    ) : c_2 {

        override fun onStart() {
            DownloadProgressDialog.show(activity, activity.getString(R.string.t1), false)
        }

        override fun a(progress: Float, l1: Long) {
            // progress is treated as a 0 to 1 fraction: 0.456 becomes 45.6, which rounds to 46
            // percent.
            DownloadProgressDialog.setProgress((progress * 100).roundToInt())
        }

        override fun b(file: File): Boolean {
            // The progress dialog is dismissed before installApk starts the install, and
            // onDownloadCompleted then receives the same file.
            DownloadProgressDialog.dismiss()
            ApkInstallUtils.installApk(activity, file)
            // 完成后的回调
            onDownloadCompleted(file)
            return false
        }

        override fun onError(throwable: Throwable) {
            DownloadProgressDialog.dismiss()
        }

    }

    fun downloadAndInstall(activity: Activity, downAppUrl: String, onDownloadCompleted: (File) -> Unit) {

        val targetPath = activity.cacheDir.path

        val target = ApkInstallUtils.getApkPath(activity, downAppUrl)

        // A file already at the getApkPath location is installed directly and the method returns,
        // so onDownloadCompleted is not called on this path.
        if (File(target).exists()) {
            ApkInstallUtils.installApk(activity, File(target))
            return
        }

        val downloadCallback = UpdateDownloadCallback(activity, onDownloadCompleted)
        // Otherwise the download is aimed at the cache directory path, not at the getApkPath
        // location checked above.
        ye.b_2.i(activity)
            .a(targetPath)
            .b()
            .o(downAppUrl, downloadCallback)

    }
}
