// Stand-in for the account sign-in service (sign-in is not rebuilt): it signs nobody in and says so.
package com.norbelia.total.utils

import androidx.fragment.app.FragmentActivity
import toast.ToastUtils

object LoginHelper {
    fun isLoggedIn(): Boolean = LoginCache.isLoggedIn()

    /** No account service here: [then] never runs. */
    fun login(activity: FragmentActivity, then: () -> Unit) {
        ToastUtils.showText(activity.getString(com.norbelia.total.R.string.login_unavailable))
    }
}
