/*
 * Turns a raw response body into JSON. On success the JSON goes to a ResponseHandler; on a parse
 * failure the error goes to an ErrorHandler. Either way the outcome is logged before it reaches
 * the caller's callbacks.
 */
package app.jobs

import app.functions.Action
import app.functions.Callback
import app.functions.ErrorCallback
import app.core.ApiClient
import app.text.StringUtils
import app.functional.UnitValue
import kotlin.jvm.internal.Lambda
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RequestJob(
    val client: ApiClient,
    val code: Int,
    val endpoint: String,
    val headers: Map<*, *>,
    val body: String,
    val onSuccess: Callback,
    val onError: ErrorCallback
) : Lambda<Any?>(0), Action {

    override fun invoke(): Any? {
        val responseBody = body
        val responseTask = ResponseHandler(client, code, endpoint, headers, onSuccess)
        val errorTask = ErrorHandler(client, code, endpoint, headers, onError)

        try {
            val root = JSONObject()
            // A top-level array is wrapped under "results"
            val json = if (StringUtils.startsWith(responseBody, "[")) {
                root.put("results", JSONArray(responseBody))
            } else {
                if (responseBody.length <= 0) root else JSONObject(responseBody)
            }
            responseTask.invoke(json)
        } catch (error: JSONException) {
            errorTask.invoke(error.toString(), -1, null)
        }
        return UnitValue.INSTANCE
    }
}
