/*
 * Reads the bundled example texts from assets on every call and wraps them in a NetResponse with
 * code 20000, so they pass BaseNetViewModel's success check like a server answer.
 */
package datasource

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norbelia.text.voice.bean.LocalTTSTextBean
import com.norbelia.total.bean.NetResponse

/**
 * The example texts bundled with the app (assets/tts_examples.json).
 */
class LocalRepository(private val context: Context) {
    fun fetchVoices(): NetResponse {
        val json = context.assets.open("tts_examples.json").bufferedReader().use { it.readText() }
        val type = object : TypeToken<ArrayList<LocalTTSTextBean>>() {}.type
        return NetResponse(20000, "", Gson().fromJson<ArrayList<LocalTTSTextBean>>(json, type))
    }
}
