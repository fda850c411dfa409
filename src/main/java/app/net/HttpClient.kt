package app.net

import app.registry.ServiceLocator
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Plain HTTP GET for outside services (no backend token), answered on an OkHttp thread.
 */
object HttpClient {

    /**
     * The outside services by the address the code names, each with the setting (an entry of the
     * user_storage preferences) that points it at another server; without the setting the named
     * address is called.
     */
    val serviceSettings = linkedMapOf(
        "https://maps.googleapis.com" to "PLACES_SERVICE_URL",
        "https://routing.openstreetmap.de" to "ROUTING_SERVICE_URL",
    )

    /** url, at the server its service's setting names, if it names one. */
    fun address(url: String): String {
        val (origin, setting) = serviceSettings.entries.firstOrNull { url.startsWith(it.key) } ?: return url
        val server = ServiceLocator.userStorage.getString(setting, null) ?: return url
        return server.trimEnd('/') + url.removePrefix(origin)
    }

    fun get(url: String, connectTimeoutMillis: Long, callback: Callback) {
        val client = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .build()
        client.newCall(Request.Builder().url(address(url)).get().build()).enqueue(callback)
    }
}
