package network

import android.os.Handler
import app.model.Location2
import app.trip.search.Item
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Answer of a Google place autocomplete request: each prediction becomes a Google place (its
 * main text as name, its description as address, its place id), the list is kept in results and
 * handed to onResult. A failed request, or an answer that does not parse, hands its message to
 * onError. Both run on handler's thread.
 */
class ResponseCallback(
    private val onError: (Any?) -> Any?,
    private val handler: Handler,
    private val results: Ref.ObjectRef<Any?>,
    private val onResult: (Any?) -> Any?
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        handler.post { onError(e.toString()) }
    }

    override fun onResponse(call: Call, response: Response) {
        val text = response.use { it.body?.string() ?: "" }
        try {
            val predictions = JSONObject(text).getJSONArray("predictions")
            val places = ArrayList<Item>()
            for (i in 0 until predictions.length()) {
                val prediction = predictions.getJSONObject(i)
                val place = Location2()
                place.name = prediction.optJSONObject("structured_formatting")?.optString("main_text")
                    ?: prediction.getString("description")
                place.address = prediction.getString("description")
                place.placeId = prediction.optString("place_id", "").ifEmpty { null }
                places.add(place)
            }
            results.element = places
            handler.post { onResult(places) }
        } catch (e: JSONException) {
            handler.post { onError(e.toString()) }
        }
    }
}
