/*
 * Retrofit interface for the server's examples, timbres, synthesis and feedback endpoints. Each
 * returns the raw JSON object, which toNetResponse turns into a NetResponse with data parsed as
 * the caller's type.
 */
package network

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.norbelia.total.bean.NetResponse
import config.BaseUrlProvider
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.lang.reflect.Type

/**
 * The app's server. Every answer is a NetResponse envelope whose data the callers type.
 */
interface ServerApi {
    @GET("tts/examples")
    suspend fun examples(): JsonObject

    @GET("tts/timbres")
    suspend fun timbres(@Query("page") page: Int): JsonObject

    @POST("tts/synthesize")
    suspend fun synthesize(@Body body: Map<String, @JvmSuppressWildcards Any>): JsonObject

    @POST("feedback")
    suspend fun feedback(@Body body: Map<String, @JvmSuppressWildcards Any>): JsonObject

    companion object {
        fun create(): ServerApi {
            // Read on every call, so a URL set in RetrofitManager's holder takes effect from the
            // next request.
            val baseUrl = RetrofitManager.getBaseUrlHolder().value ?: BaseUrlProvider.getBaseUrl()
            return RetrofitManager.retrofitFor(baseUrl).create(ServerApi::class.java)
        }
    }
}

/** The envelope with its data read as [type]. */
fun JsonObject.toNetResponse(type: Type): NetResponse {
    // Example: {"code":20000,"message":null} gives NetResponse(20000, "", null); without a code
    // field, asInt throws.
    val data = get("data")?.takeUnless { it.isJsonNull }
    return NetResponse(
        get("code").asInt,
        get("message")?.takeUnless { it.isJsonNull }?.asString ?: "",
        data?.let { Gson().fromJson<Any>(it, type) },
    )
}
