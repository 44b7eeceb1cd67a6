/*
 * Each call builds a ServerApi for the current base URL, sends the request and reads the
 * envelope's data as TimbreBean or TextToSpeak; failures propagate to the caller.
 */
package datasource

import com.norbelia.text.voice.bean.TextToSpeak
import com.norbelia.text.voice.bean.TimbreBean
import com.norbelia.total.bean.NetResponse
import network.ServerApi
import network.toNetResponse

/**
 * The online voices: the timbre list and the synthesis of a text.
 */
class Repository {
    suspend fun fetchTimbres(page: Int): NetResponse =
        ServerApi.create().timbres(page).toNetResponse(TimbreBean::class.java)

    suspend fun synthesize(map: Map<String, Any>): NetResponse =
        ServerApi.create().synthesize(map).toNetResponse(TextToSpeak::class.java)
}
