package app.callback

import app.api.ApiClient
import app.api.forwardError
import app.model.Trip
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the followed booking's trip info from the backend's answer and hands it to [onSuccess];
 * an answer that can't be read goes to [onError].
 */
class TripCreator(
    val client: ApiClient,
    val bookingId: Int,
    val onSuccess: (Any?) -> Any?,
    val onError: Any?
) : (Any?) -> Any? {
    override fun invoke(response: Any?): Any? = try {
        onSuccess(Trip(response as JSONObject))
    } catch (e: JSONException) {
        forwardError(onError, e.toString(), -1, null)
    }
}
