/*
 * Error callback that does not handle the error in place. It packs the client, code, endpoint,
 * headers, message, status, body and the final onError callback into a RequestTask and launches it
 * through ApiClient in the given scope.
 */
package app.jobs

import app.functions.ErrorCallback
import app.core.ApiClient
import app.api.RequestTask
import app.functional.UnitValue
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class ErrorReporter(
    val client: ApiClient,
    val scope: CoroutineScope,
    val code: Int,
    val endpoint: String,
    val headers: Map<*, *>,
    val onError: ErrorCallback
) : Lambda<Any?>(3), ErrorCallback {

    override fun invoke(message: Any?, statusCode: Any?, body: Any?): Any? {
        val errorMessage = message as String
        // The status accepts any Number and is narrowed to Int.
        val status = (statusCode as Number).toInt()
        val payload = body as JSONObject?
        val task = RequestTask(
            client,
            code,
            endpoint,
            headers,
            errorMessage,
            status,
            payload,
            onError
        )
        ApiClient.launch(client, scope, task)
        return UnitValue.INSTANCE
    }
}
