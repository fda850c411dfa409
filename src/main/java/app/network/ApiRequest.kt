package app.network

import app.api.ApiClient

/**
 * Sends [body] to the backend function [functionName] with the call type [callType] (1 GET,
 * 2 POST, 3 PUT, 4 PATCH, 5 DELETE), as an authenticated call.
 */
fun ApiClient.request(
    callType: Int,
    functionName: String,
    body: HashMap<String, Any>?,
    callback: (Any?) -> Any?,
    errorCallback: (Any?, Any?, Any?) -> Any?
) = sendRequest(callType, functionName, null, body, true, callback, errorCallback)
