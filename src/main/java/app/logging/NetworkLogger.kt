/*
 * Passes backend call records to api.log. log sends a JSONObject answer to logResponse, and
 * anything else, as text, to logFailure.
 */
package app.logging

import api.log.logFailure
import api.log.logResponse
import org.json.JSONObject

/**
 * Records the backend calls: each answer and each failure goes to the network log.
 */
class NetworkLogger {
    companion object {
        @JvmStatic
        fun log(callType: String, url: String?, params: String?, response: Any?) {
            // A null url is logged as an empty string, and a null response takes the failure path
            // as the text "null".
            if (response is JSONObject) {
                logResponse(callType, url ?: "", params, response)
            } else {
                logFailure(callType, url ?: "", params, response.toString())
            }
        }

        @JvmStatic
        fun logResponse(callType: String, url: String, params: String?, response: JSONObject) {
            // The package-qualified name calls the api.log function, not this companion method of
            // the same name.
            api.log.logResponse(callType, url, params, response)
        }

        @JvmStatic
        fun logError(callType: String, url: String, params: String?, detail: String) {
            logFailure(callType, url, params, detail)
        }
    }
}
