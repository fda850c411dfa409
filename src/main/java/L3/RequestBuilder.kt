package L3

import N5.HttpClient
import app.jobs.ErrorReporter
import app.jobs.RequestStarter
import app.territory.TerritoryManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Builds the app's backend requests and sends them with OkHttp. Answers come back on the main
 * thread: the body text to the success callback, or (message, status, JSON body) to the error one.
 */
class RequestBuilder(val client: HttpClient, val sessionManager: Any?, val token: () -> String?) {

    /**
     * The server URL, "/api/" and the function; the parameters follow as a query, and with
     * withTerritory the current territory's id.
     */
    fun buildUrl(functionName: String, params: Map<String, *>?, withTerritory: Boolean): String {
        val builder = StringBuilder(client.serverUrl + "/api/" + functionName)
        val query = ArrayList<String>()
        params?.forEach { (key, value) -> query.add(key + "=" + encode(value.toString())) }
        if (withTerritory) {
            TerritoryManager.current.id.takeIf { it != -1 }?.let { query.add("territory=$it") }
        }
        if (query.isNotEmpty()) {
            builder.append("?").append(query.joinToString("&"))
        }
        return builder.toString()
    }

    /**
     * callType picks the method (1 GET, 2 POST, 3 PUT, 4 PATCH, 5 DELETE); only POST and PATCH
     * carry the body, as JSON. With authenticated, the session's token goes in the Authorization
     * header.
     */
    fun sendRequest(
        callType: Int,
        url: String,
        body: Map<*, *>?,
        authenticated: Boolean,
        headers: Map<String, String>?,
        onSuccess: (Any?) -> Any?,
        onError: (Any?, Any?, Any?) -> Any?
    ) {
        val allHeaders = LinkedHashMap<String, String>()
        headers?.let { allHeaders.putAll(it) }
        if (authenticated) {
            token()?.let { allHeaders["Authorization"] = "Token $it" }
        }
        val content = JSONObject(body ?: emptyMap<String, Any>()).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder().url(url).apply {
            allHeaders.forEach { (name, value) -> header(name, value) }
            when (callType) {
                1 -> get()
                2 -> post(content)
                3 -> put("".toRequestBody())
                4 -> patch(content)
                5 -> delete("".toRequestBody())
            }
        }.build()
        val scope = CoroutineScope(Dispatchers.Main)
        val started = RequestStarter(this, scope, callType, url, allHeaders, onSuccess, onError)
        val failed = ErrorReporter(this, scope, callType, url, allHeaders, onError)
        http.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                failed(e.toString(), NO_NETWORK, null)
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body?.string() ?: "" }
                if (response.isSuccessful) {
                    started(text)
                } else {
                    val json = try { JSONObject(text) } catch (e: Exception) { null }
                    failed(json?.optString("message")?.ifEmpty { null } ?: response.message, response.code, json)
                }
            }
        })
    }

    companion object {
        /** The code an error carries when the server could not be reached. */
        const val NO_NETWORK = -6661

        private val http = OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build()

        /**
         * Runs a request's job in the given scope.
         */
        @JvmStatic
        fun launch(client: RequestBuilder, scope: CoroutineScope, job: () -> Any?) {
            scope.launch { job() }
        }

        private fun encode(value: String) = value.replace(" ", "%20")
    }
}
