/*
 * Concrete final PayRegistrar subclass that adds nothing and inherits all its behaviour.
 */
package com.norbelia.text.voice.wxapi;

import androidx.compose.runtime.internal.StabilityInferred;

import com.norbelia.total.activity.pay.PayRegistrar;

@StabilityInferred(parameters = 1)
public final class AppRegister extends PayRegistrar {

}
