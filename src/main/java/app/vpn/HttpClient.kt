package app.vpn

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * A small HTTP client on HttpURLConnection: the request runs on its own thread and the callback
 * runs on the main thread.
 */
object HttpClient {
    private const val TIMEOUT_MS = 15000
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * POSTs [body] as JSON to [url]. [callback] gets the response body on a 2xx answer, or null
     * when the request fails or the server answers with another status.
     */
    fun post(url: String, body: String, callback: (String?) -> Unit) {
        thread(name = "HttpClient") {
            val response = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.connectTimeout = TIMEOUT_MS
                    connection.readTimeout = TIMEOUT_MS
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.setRequestProperty("Accept", "application/json")
                    connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                    if (connection.responseCode in 200..299) {
                        connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                    } else null
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                null
            }
            mainHandler.post { callback(response) }
        }
    }
}
