/*
 * Error callback that logs a failed request, named from code through HashUtils, together with the
 * endpoint, the headers as text and the message. It then passes the same message, status and body
 * on to the wrapped callback.
 */
package app.jobs

import app.functions.ErrorCallback
import app.core.ApiClient
import app.logging.NetworkLogger
import app.functional.UnitValue
import app.layout.HashUtils
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

class ErrorHandler(
    val client: ApiClient,
    val code: Int,
    val endpoint: String,
    val headers: Map<*, *>,
    val callback: ErrorCallback
) : Lambda<Any?>(3), ErrorCallback {

    override fun invoke(errorMessage: Any?, statusCode: Any?, json: Any?): Any? {
        // The message must be a String and the status any Number, while the body may be null.
        val message = errorMessage as String
        val status = (statusCode as Number).toInt()
        val body = json as JSONObject?
        NetworkLogger.logError(
            HashUtils.nameOf(code),
            endpoint,
            headers.toString(),
            message
        )
        callback.invoke(message, status, body)
        return UnitValue.INSTANCE
    }
}
