/*
 * Starts another installed app by its package name. getLaunchIntent scans the MAIN/LAUNCHER
 * activities for one in that package and pins the intent to it. getPackageContext supplies a
 * context for the target package. launchApp starts the activity only when both lookups succeed and
 * reports false otherwise.
 */
package com.norbelia.total.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object AppLauncher {
    /**
     * 获取启动意图
     */
    fun getLaunchIntent(context: Context, packageName: String): Intent? {
        val pm = context.packageManager
        // 创建主意图，用于查找可启动的活动
        val launcherIntent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK lets the intent be started from a context that isn't an Activity, such as
            // the package context launchApp passes in.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        }

        var className: String? = null

        // 使用queryIntentActivities查找目标应用的主活动
        val apps = pm.queryIntentActivities(launcherIntent, PackageManager.GET_ACTIVITIES)
        // The first match wins, so a package with several launcher activities starts whichever the
        // query lists first.
        for (app in apps) {
            if (app.activityInfo.packageName == packageName) {
                className = app.activityInfo.name
                break
            }
        }
        // 检查是否找到了有效的类名
        if (className.isNullOrEmpty()) {
            return null
        }
        // 为主意图指定目标组件
        launcherIntent.component = ComponentName(packageName, className)

        return launcherIntent
    }

    /**
     * 获取目标应用的Context
     */
    fun getPackageContext(context: Context, packageName: String): Context? {
        return if (context.packageName == packageName) {
            context // 如果是当前应用，直接返回原Context
        } else {
            try {
                // When the package isn't installed, this throws NameNotFoundException, which the
                // catch turns into null.
                context.createPackageContext(
                    packageName,
                    Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY
                )
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 启动目标应用
     */
    fun launchApp(context: Context, packageName: String): Boolean {
        // 获取目标Context
        val targetContext = getPackageContext(context, packageName)

        // 获取启动意图
        val launchIntent = getLaunchIntent(context, packageName)
        // A missing context or a package with no launcher activity both land on false without
        // starting anything.
        if (targetContext != null && launchIntent != null) {
            targetContext.startActivity(launchIntent)
            return true
        }

        return false
    }
}
