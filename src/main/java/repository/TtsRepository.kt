/*
 * Fetches the example texts by building a server API on each call and turning its reply into a
 * NetResponse.
 */
package repository

import com.google.gson.reflect.TypeToken
import com.norbelia.text.voice.bean.LocalTTSTextBean
import com.norbelia.total.bean.NetResponse
import network.ServerApi
import network.toNetResponse

/**
 * The example texts of the local screen, from the server.
 */
class TtsRepository {
    /**
     * The anonymous TypeToken subclass keeps the list's element type for the conversion, which
     * erasure would otherwise lose.
     */
    suspend fun fetchItems(): NetResponse =
        ServerApi.create().examples().toNetResponse(object : TypeToken<ArrayList<LocalTTSTextBean>>() {}.type)
}
