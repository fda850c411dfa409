package api.log

import org.json.JSONObject

/**
 * Receives the details of a successful API call. The body is empty.
 *
 * @param callType The kind of call that was made.
 * @param url      The API URL that was called.
 * @param params   Optional request string of the call.
 * @param response The JSON response.
 */
fun logResponse(callType: String, url: String, params: String?, response: JSONObject) {

}

/**
 * Receives the details of a failed API call. The body is empty.
 *
 * @param callType The kind of call that was made.
 * @param url      The API URL that was called.
 * @param params   Optional request string of the call.
 * @param detail   A description of the error.
 */
fun logFailure(callType: String, url: String, params: String?, detail: String) {

}
