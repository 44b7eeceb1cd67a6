/*
 * Shares files, URIs and the installed APK through ACTION_SEND intents. Files become content URIs
 * through FileProvider under the authority packageName + ".fileprovider". Before an intent is
 * sent, read permission on the URI is granted to each package in a fixed list. shareFile feeds
 * shareUri, while shareApk builds its own intent.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import appcontext.AppContextHolder
import java.io.File

object ShareHelper {

    /**
     * These eleven package names receive explicit read grants in grantUriToApps, so editing this
     * list changes which apps get that grant.
     */
    private val shareTargetPackages = arrayListOf(
        //微信
        "com.tencent.mm",
        //QQ
        "com.tencent.mobileqq",
        //微博
        "com.sina.weibo",
        //钉钉
        "com.alibaba.android.rimet",
        //支付宝
        "com.eg.android.AlipayGphone",
        //微信阅读
        "com.tencent.weread",
        //百度网盘
        "com.baidu.netdisk",
        //企业微信
        "com.tencent.wework",
        //头条
        "com.ss.android.article.news",
        //抖音
        "com.ss.android.ugc.aweme",
        //快手
        "com.smile.gifmaker",
    )

    /**
     * Grants are made through the context from AppContextHolder, with one grantUriPermission call
     * per listed package.
     */
    fun grantUriToApps(uri: Uri) {
        // 遍历每个应用并授予读取权限
        for (packageName in shareTargetPackages) {
            AppContextHolder.getContext().grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
    }

    fun shareUri(context: Context, uri: Uri, fileType: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = fileType
        // The grants are made before startActivity, so they are in place when the receiving app
        // reads the URI.
        grantUriToApps(uri)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // This assignment replaces all flags with NEW_TASK, so receivers get read access only from
        // grantUriToApps.
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(shareIntent)
    }

    /**
     * The file must lie under a path configured for this FileProvider authority; otherwise
     * getUriForFile throws IllegalArgumentException.
     */
    fun shareFile(context: Context, file: File, fileType: String = "*/*") {
        val fileUri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            file
        )
        shareUri(context, fileUri, fileType)
    }


    fun shareApk(activity: Activity) {
        // packageResourcePath is the path of the installed APK file.
        val file = File(activity.packageResourcePath)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val fileUri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".fileprovider", file
            )
            grantUriToApps(fileUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        }
        intent.type = "*/*"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }


}
