/*
 * Runs requests through CoroutineRequestHelper in viewModelScope, so they end when the view model
 * is cleared, and splits each result into one success path and one error path.
 */
package com.norbelia.total.viewmodel.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.utils.CoroutineRequestHelper
import com.norbelia.total.utils.LogUtils

/**
 * Base for view models whose requests succeed only with code 20000; server errors pass their own
 * code, and thrown exceptions are reported with code -9.
 */
open class BaseNetViewModel : ViewModel() {

    private val logTag = "BaseNetViewModel"

    /**
     * Errors are only logged, for example "requestInitData code:-9 message:timeout"; the caller
     * hears only of successes.
     */
    fun requestInitData(requestCall: suspend () -> NetResponse, onSuccess: (NetResponse) -> Unit) =
        launchRequest(requestCall, onSuccess) { code, message ->
            LogUtils.error(logTag, "requestInitData code:$code message:$message")
        }

    /**
     * Example: code 40001 calls onError(40001, message); an exception with no message gives
     * onError(-9, "null"), since toString on a null message yields "null".
     */
    fun launchRequest(
        requestCall: suspend () -> NetResponse,
        onSuccess: (NetResponse) -> Unit,
        onError: (Int, String) -> Unit,
    ) = CoroutineRequestHelper.launchRequest(
        requestBlock = requestCall,
        successBlock = {
            val response = it as NetResponse
            if (response.code == 20000) onSuccess(response) else onError(response.code, response.message)
        },
        errBlock = { onError(-9, it.message.toString()) },
        coroutineScope = viewModelScope,
    )
}
