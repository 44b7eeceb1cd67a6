/*
 * Caches one Gson-converting Retrofit per base URL and exposes the overriding base-URL holder for
 * ServerApi.create to read.
 */
package network

import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

object RetrofitManager {
    /** A base URL set here wins over config.BaseUrlProvider's. */
    private val baseUrlHolder = MutableStateFlow<String?>(null)
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    fun getBaseUrlHolder(): MutableStateFlow<String?> = baseUrlHolder

    /**
     * Retrofit requires the URL to end with "/". A new URL builds and caches another Retrofit, and
     * returning to an old URL reuses the cached one.
     */
    fun retrofitFor(baseUrl: String): Retrofit = retrofits.getOrPut(baseUrl) {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
