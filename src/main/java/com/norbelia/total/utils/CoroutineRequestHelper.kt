/*
 * Runs a suspend request on the IO dispatcher inside a scope the caller provides and passes the
 * result or the error to callbacks.
 */
package com.norbelia.total.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CoroutineRequestHelper {

    fun launchRequest(
        requestBlock: suspend () -> Any?,
        successBlock: (Any?) -> Unit = {},
        errBlock: (Throwable) -> Unit = {},
        finallyBlock: () -> Unit = {},
        coroutineScope: CoroutineScope
    ) {
        coroutineScope.launch {
            try {
                // Only requestBlock runs on IO; successBlock, errBlock and finallyBlock run on the
                // scope's own dispatcher. Any Throwable from the request or from successBlock,
                // cancellation included, is logged and passed to errBlock. finallyBlock runs in
                // every case.
                withContext(Dispatchers.IO) { requestBlock() }
                    .let { successBlock(it) }
            } catch (e: Throwable) {
                LogUtils.e("=====launchCoroutineRequest.err->$e")
                e.printStackTrace()
                errBlock(e)
            } finally {
                finallyBlock()
            }
        }
    }
}
