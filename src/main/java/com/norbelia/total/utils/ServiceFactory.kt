/*
 * Builds Retrofit service proxies for the five API interfaces, each from the same base URL choice.
 * That choice is the current value of RetrofitManager's base URL holder, or BaseUrlProvider's URL
 * when that value is null. Because the URL is read again on every call, a service created after
 * the holder changes uses the new URL. A proxy created earlier stays bound to the Retrofit
 * instance it came from.
 */
package com.norbelia.total.utils

import api.ApiServiceA
import api.ApiServiceB
import api.ApiServiceC
import api.ApiServiceD
import api.ApiServiceE
import config.BaseUrlProvider
import network.RetrofitManager

object ServiceFactory {

    fun createAService(): ApiServiceA {
        // The holder's value wins whenever it is non-null, so BaseUrlProvider serves only as the
        // fallback.
        val baseUrl = RetrofitManager.getBaseUrlHolder().value
            ?: BaseUrlProvider.getBaseUrl()
        return RetrofitManager.retrofitFor(baseUrl).create(ApiServiceA::class.java)
    }

    fun createBService(): ApiServiceB {
        val baseUrl = RetrofitManager.getBaseUrlHolder().value
            ?: BaseUrlProvider.getBaseUrl()
        return RetrofitManager.retrofitFor(baseUrl).create(ApiServiceB::class.java)
    }

    fun createCService(): ApiServiceC {
        val baseUrl = RetrofitManager.getBaseUrlHolder().value
            ?: BaseUrlProvider.getBaseUrl()
        return RetrofitManager.retrofitFor(baseUrl).create(ApiServiceC::class.java)
    }

    fun createDService(): ApiServiceD {
        val baseUrl = RetrofitManager.getBaseUrlHolder().value
            ?: BaseUrlProvider.getBaseUrl()
        return RetrofitManager.retrofitFor(baseUrl).create(ApiServiceD::class.java)
    }

    fun createEService(): ApiServiceE {
        val baseUrl = RetrofitManager.getBaseUrlHolder().value
            ?: BaseUrlProvider.getBaseUrl()
        return RetrofitManager.retrofitFor(baseUrl).create(ApiServiceE::class.java)
    }
}
