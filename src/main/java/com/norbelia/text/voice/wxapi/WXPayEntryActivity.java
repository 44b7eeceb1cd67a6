/*
 * Final activity that takes all payment-result handling unchanged from AGWXPayEntryActivity.
 */
package com.norbelia.text.voice.wxapi;

import androidx.compose.runtime.internal.StabilityInferred;

import com.norbelia.total.activity.pay.AGWXPayEntryActivity;

@StabilityInferred(parameters = 1)
public final class WXPayEntryActivity extends AGWXPayEntryActivity {

}
