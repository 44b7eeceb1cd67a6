// Stand-in for the billing service (billing is not rebuilt): every purchase answers unpaid.
package com.norbelia.total.activity.pay

import android.app.Activity

object PayClient {
    /** Asks to buy VIP; [onResult] gets whether it was paid. */
    fun buyVip(activity: Activity, onResult: (paid: Boolean) -> Unit) = onResult(false)
}
