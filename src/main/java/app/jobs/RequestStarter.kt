/*
 * Success callback that takes the response body as a String. Instead of parsing it in place, it
 * wraps the body and the request details into a RequestJob launched through ApiClient on the given
 * scope.
 */
package app.jobs

import app.functions.Callback
import app.functions.ErrorCallback
import app.core.ApiClient
import app.functional.UnitValue
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope

class RequestStarter(
    val client: ApiClient,
    val scope: CoroutineScope,
    val code: Int,
    val endpoint: String,
    val headers: Map<*, *>,
    val onSuccess: Callback,
    val onError: ErrorCallback
) : Lambda<Any?>(1), Callback {

    override fun invoke(value: Any?): Any? {
        // A value that is not a String fails here with ClassCastException.
        val payload = value as String
        val job = RequestJob(
            client = client,
            code = code,
            endpoint = endpoint,
            headers = headers,
            body = payload,
            onSuccess = onSuccess,
            onError = onError
        )
        ApiClient.launch(client, scope, job)
        return UnitValue.INSTANCE
    }
}
