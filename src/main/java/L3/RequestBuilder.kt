package L3

import N5.HttpClient
import app.api.HttpConstants
import app.compose.support.AppUtils
import app.jobs.ErrorReporter
import app.jobs.RequestStarter
import app.territory.TerritoryManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Builds the app's backend requests and sends them through AppUtils.sendHttpRequest. Answers come
 * back on the main thread: the body text to the success callback, or (message, status, JSON body) to the error one.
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
     * Hands the request to AppUtils.sendHttpRequest, which picks the method by callType (1 GET,
     * 2 POST, 3 PUT, 4 PATCH, 5 DELETE) and writes the body as a flat JSON object. With
     * authenticated, the session's token goes in the Authorization header.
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
        val request = Request.Builder().url(url)
        allHeaders.forEach { (name, value) -> request.header(name, value) }
        val scope = CoroutineScope(Dispatchers.Main)
        val started = RequestStarter(this, scope, callType, url, allHeaders, onSuccess, onError)
        val failed = ErrorReporter(this, scope, callType, url, allHeaders, onError)
        AppUtils.sendHttpRequest(callType, HttpConstants.FLAT_JSON, request, body, object : okhttp3.Callback {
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

        /**
         * Runs a request's job in the given scope.
         */
        @JvmStatic
        fun launch(client: RequestBuilder, scope: CoroutineScope, job: () -> Any?) {
            scope.launch { job() }
        }

        private fun encode(value: String) = java.net.URLEncoder.encode(value, "UTF-8").replace("+", "%20")
    }
}
