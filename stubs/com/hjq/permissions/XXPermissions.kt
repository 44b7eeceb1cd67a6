// Stand-in for the XXPermissions library (not served): checks the platform's grants, asks for the
// missing runtime ones and reports the answer.
package com.hjq.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/** Hooks around a request; the app's own adds nothing. */
interface IPermissionInterceptor

class XXPermissions private constructor(private val context: Context) {
    private val permissions = mutableListOf<String>()

    fun permission(vararg names: String): XXPermissions = apply { permissions.addAll(names) }

    /**
     * The interceptor is dropped here, whereas XXPermissions calls it around the request.
     */
    fun interceptor(interceptor: IPermissionInterceptor): XXPermissions = this

    /** [callback] gets the granted permissions and whether all were granted. */
    fun request(callback: (List<String>, Boolean) -> Unit) {
        val missing = permissions.filterNot(::isGranted)
        val activity = context as? ComponentActivity
        // MANAGE_EXTERNAL_STORAGE is never asked for, only reported, while XXPermissions opens the
        // system settings page for it.
        val runtime = missing.filter { it != Manifest.permission.MANAGE_EXTERNAL_STORAGE }
        if (missing.isEmpty() || activity == null || runtime.isEmpty()) {
            return callback(permissions.filter(::isGranted), missing.isEmpty())
        }
        activity.activityResultRegistry.register(
            "XXPermissions#" + System.nanoTime(),
            ActivityResultContracts.RequestMultiplePermissions(),
        ) {
            val granted = permissions.filter(::isGranted)
            callback(granted, granted.size == permissions.size)
        }.launch(runtime.toTypedArray())
    }

    private fun isGranted(permission: String): Boolean =
        if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

    companion object {
        @JvmStatic
        fun with(context: Context): XXPermissions = XXPermissions(context)
    }
}
