/*
 * Base Android ViewModel that runs suspend requests in viewModelScope, so they are cancelled with
 * the ViewModel. launchCoroutineRequest runs the request on the IO dispatcher and every callback
 * on Main. launchNetRequest builds on it: only response code 20000 counts as success. Other codes
 * and thrown exceptions both end in an error callback, which by default is onNetRequestErr. That
 * method posts the message to a private LiveData.
 */
package com.norbelia.total.viewmodel.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toast.ToastUtils

open class BaseNetAndroidViewModel(app: Application) : AndroidViewModel(app) {

    private val application = app

    // 定义一个tag 用于打印日志
    private val logTag = "BaseNetViewModel"

    private val mutableErrorMessage = MutableLiveData<String>()

    private val errorMessage: LiveData<String> = mutableErrorMessage

    private val pendingRequests = HashMap<Any, Any>()

    /**
     * 网络请求进行统一封装处理
     * @param requestBlock 请求的方法，定义成高阶函数，将该方法体内的内容回调回去执行
     * @param successBlock 请求成功的回调
     * @param errBlock 请求失败的回调
     * @param finallyBlock 请求结束的回调
     */
    protected fun <T> launchCoroutineRequest(
        requestBlock: suspend () -> T,
        successBlock: (T) -> Unit = {},
        errBlock: (Throwable) -> Unit = {},
        finallyBlock: () -> Unit = {}
    ) {
        // Only requestBlock runs on Dispatchers.IO; the success, error and finally callbacks run on
        // Dispatchers.Main.
        viewModelScope.launch(Dispatchers.Main) {
            // successBlock runs inside this try, so an exception it throws also reaches errBlock.
            // finallyBlock runs once after either path.
            try {
                //调用requestBlock获取到返回的数据
                val result = withContext(Dispatchers.IO) {
                    //调用协程体，获取结果
                    requestBlock()
                }
                // 执行请求成功的回调
                successBlock(result)
            } catch (e: Throwable) {
                // 打印异常日志
                LogUtils.error(logTag, "=====launchCoroutineRequest.err->$e")
                e.printStackTrace()
                // 调用请求错误的回调方法
                errBlock(e)
            } finally {
                //最终回调
                finallyBlock()
            }
        }
    }

    /**
     * 发起网络请求
     * @param requestBlock 请求的方法，定义成高阶函数，将该方法体内的内容回调回去执行
     * @param successBlock 请求成功的回调，也就是 code 为 20000 的回调
     * @param errBlock 请求失败的回调，code 不为 20000 或请求抛出异常时回调
     */
    protected fun launchNetRequest(
        requestBlock: suspend () -> NetResponse,
        successBlock: (NetResponse) -> Unit = {},
        errBlock: (Int, String) -> Unit = this::onNetRequestErr
    ) {
        // 调用请求网络的方法
        launchCoroutineRequest(
            requestBlock = requestBlock,
            successBlock = { data ->
                if (data.code == 20000) {
                    // successBlock receives the whole NetResponse, not just its payload.
                    successBlock.invoke(data)
                } else {
                    // 打印日志
                    LogUtils.error(
                        logTag,
                        "launchNetRequest code:${data.code} message:${data.message}"
                    )

                    // Only code 40000 with a non-empty message is shown.
                    if (data.code == 40000 && !data.message.isNullOrEmpty()) {
                        // For example, code 40000 with message "x" shows a toast and then calls
                        // errBlock(40000, "x"). Code 50000 calls errBlock without a toast.
                        ToastUtils.showText(data.message)
                    }

                    // If this errBlock throws, the outer handler catches it and calls errBlock
                    // again with code -9.
                    errBlock.invoke(data.code, data.message)
                }
            },
            errBlock = {
                // 打印异常堆栈
                it.printStackTrace()
                // 打印错误日志
                LogUtils.error(
                    logTag,
                    "launchNetRequest throwable message:${it.message}"
                )
                // 返回一个code 值为-9的错误
                errBlock(-9, it.message.toString())
            }
        )
    }

    //请求失败的通用处理方式
    protected open fun onNetRequestErr(code: Int, msg: String) {
        // postValue delivers the value later on the main thread. Several posts before delivery
        // keep only the last message.
        mutableErrorMessage.postValue(msg)
    }
}
