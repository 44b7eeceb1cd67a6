/*
 * ServerRule runs stubs/server/server.py as a child process for each test and sets the listening
 * address from its first output line as RetrofitManager's base URL. Afterwards it kills the
 * process and clears the URL. waitUntil polls a condition while idling the main looper and fails
 * once the timeout passes.
 */
package com.norbelia.text.voice

import android.os.Looper
import network.RetrofitManager
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Starts stubs/server on a free local port for a test and points the app at it. */
class ServerRule(private val feedbackDir: File? = null) : ExternalResource() {
    private lateinit var process: Process

    override fun before() {
        // Port 0 asks for a free port, which the server reports on its first output line, read
        // just below.
        val command = mutableListOf("python3", "stubs/server/server.py", "--port", "0")
        if (feedbackDir != null) command += listOf("--feedback-dir", feedbackDir.path)
        process = ProcessBuilder(command).redirectErrorStream(true).start()
        val line = process.inputStream.bufferedReader().readLine() ?: error("the server did not start")
        RetrofitManager.getBaseUrlHolder().value = line.removePrefix("listening on ")
    }

    override fun after() {
        process.destroy()
        RetrofitManager.getBaseUrlHolder().value = null
    }
}

/** Runs the main looper until [condition] holds (requests answer on other threads). */
fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
