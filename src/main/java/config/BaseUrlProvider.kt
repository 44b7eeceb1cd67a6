/*
 * Reads the server base URL from string resources through AppContextHolder's context;
 * ServerApi.create uses it when RetrofitManager's holder is null.
 */
package config

import appcontext.AppContextHolder
import com.norbelia.text.voice.R

object BaseUrlProvider {
    /** The server's address, a setting (R.string.server_base_url) that points at this machine. */
    fun getBaseUrl(): String = AppContextHolder.getContext().getString(R.string.server_base_url)
}
