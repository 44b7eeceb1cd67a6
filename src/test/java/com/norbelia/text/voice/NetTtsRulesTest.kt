/*
 * Checks two pieces of request-side logic without any UI: the sample-rate mapping of
 * TTSTextViewModel, and how BaseNetViewModel routes an answer to its success or error callback.
 * The callbacks may run off the test thread, so each outcome is appended as a string to a
 * synchronized list and compared at the end.
 */
package com.norbelia.text.voice

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norbelia.text.voice.viewmodel.TTSTextViewModel
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import datasource.LocalRepository
import datasource.Repository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.Collections

@RunWith(AndroidJUnit4::class)
class NetTtsRulesTest {
    @Test
    fun toSampleRateHzReadsTheShortNamesAndFallsBackTo16k() {
        val viewModel = TTSTextViewModel(LocalRepository(ApplicationProvider.getApplicationContext()), Repository())
        // Only the exact lowercase names map to a rate. The uppercase "8K", the unlisted "12k" and
        // null all fall back to 16000, as the last three entries show.
        assertEquals(
            listOf(8000, 16000, 24000, 32000, 48000, 16000, 16000, 16000),
            listOf("8k", "16k", "24k", "32k", "48k", "8K", "12k", null).map(viewModel::toSampleRateHz),
        )
    }

    @Test
    fun baseNetViewModelPassesSuccessServerErrorsAndExceptions() {
        val viewModel = object : BaseNetViewModel() {}
        val seen = Collections.synchronizedList(mutableListOf<String>())
        // Errors are recorded as "code message", so each expected entry pairs the code with its
        // text.
        val onError = { code: Int, message: String -> seen += "$code $message"; Unit }
        viewModel.launchRequest({ NetResponse(20000, "ok", "audio") }, { seen += "success ${it.data}" }, onError)
        viewModel.launchRequest({ NetResponse(40000, "text is empty", null) }, { seen += "wrong" }, onError)
        viewModel.launchRequest({ throw IOException("offline") }, { seen += "wrong" }, onError)
        // requestInitData gets no error callback, so its failing answer with code 50000 must add
        // nothing; a "wrong" entry would show it reached the success path.
        viewModel.requestInitData({ NetResponse(20000, "ok", "list") }) { seen += "init ${it.data}" }
        viewModel.requestInitData({ NetResponse(50000, "failed", null) }) { seen += "wrong" }
        waitUntil { seen.size >= 4 }
        // The four expected entries can arrive before the other calls finish. The pause and the
        // main-looper idle let any late callback land, so the size check below would catch a fifth
        // entry.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // A thrown IOException reaches onError as code -9 with the exception's message. The
        // comparison uses a set because the order of the callbacks is not fixed.
        assertEquals(setOf("success audio", "40000 text is empty", "-9 offline", "init list"), seen.toSet())
        assertEquals(4, seen.size)
    }
}
