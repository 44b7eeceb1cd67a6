// Stand-in for the WeChat pay entry (billing is not rebuilt): it reports the payment as not made and finishes.
package com.norbelia.total.activity.pay

import android.app.Activity
import android.os.Bundle
import com.norbelia.total.R
import toast.ToastUtils

open class AGWXPayEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToastUtils.showToast(R.string.payment_not_made)
        finish()
    }
}
