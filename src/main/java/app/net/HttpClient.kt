package app.net

import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Plain HTTP GET for outside services (no backend token), answered on an OkHttp thread.
 */
object HttpClient {

    fun get(url: String, connectTimeoutMillis: Long, callback: Callback) {
        val client = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .build()
        client.newCall(Request.Builder().url(url).get().build()).enqueue(callback)
    }
}
