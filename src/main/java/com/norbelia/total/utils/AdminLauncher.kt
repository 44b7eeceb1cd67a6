/*
 * showParams passes AppNavigator.openTextPage the name AdminParams and the params as Gson JSON;
 * openPage launches the app with the given package name through AppLauncher.
 */
package com.norbelia.total.utils

import android.app.Activity
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.viewmodel.AGViewModel

class AdminLauncher {
    fun showParams(activity: Activity, params: AdminParams) {
        AppNavigator.openTextPage(activity, AdminParams::class.java.simpleName, GsonUtils.toJson(params))
    }

    fun openPage(activity: Activity, packageName: String, agViewModel: AGViewModel) {
        AppLauncher.launchApp(activity, packageName)
    }
}
