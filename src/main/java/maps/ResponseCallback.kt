package maps

import android.os.Handler
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Answer of a Google geocoding request (kind 3, the only one): the first result's position goes to
 * onSuccess as (latitude, longitude); a failed request, or an answer without a usable result, goes
 * to onError with the cause. Both run on handler's thread.
 */
class ResponseCallback(
    private val handler: Handler,
    private val onSuccess: (Any?, Any?) -> Any?,
    private val onError: (Any?) -> Any?,
    private val kind: Int
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        handler.post { onError(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        val text = response.use { it.body?.string() ?: "" }
        try {
            val location = JSONObject(text).getJSONArray("results").getJSONObject(0)
                .getJSONObject("geometry").getJSONObject("location")
            val latitude = location.getDouble("lat")
            val longitude = location.getDouble("lng")
            handler.post { onSuccess(latitude, longitude) }
        } catch (e: JSONException) {
            handler.post { onError(e) }
        }
    }
}
