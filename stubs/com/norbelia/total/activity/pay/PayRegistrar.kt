// Stand-in for the WeChat pay registrar (billing is not rebuilt): it registers nothing.
package com.norbelia.total.activity.pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class PayRegistrar : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
