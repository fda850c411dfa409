/*
 * Turns a directions JSON response into map coordinates. The parsed object is stored in the shared
 * jsonResponse reference, and it is logged through NetworkLogger when the owner's networkLoggerRef
 * holds a value. Then the geometry polyline of every step in every leg of every route is decoded
 * into res. success receives that same growing list after each step, and any JSONException is
 * passed as text to failure.
 */
package directions

import com.google.android.gms.maps.model.LatLng
import app.logging.NetworkLogger
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.internal.Ref

internal class RouteParseTask(private val jsonResponse: Ref.ObjectRef<Any?>, private val jsonText: String, private val owner: DirectionsProvider, private val url: String, private val res: ArrayList<LatLng>, private val success: (List<LatLng>) -> Unit, private val failure: (String) -> Unit) : Runnable {

    override fun run() {
        try {
            jsonResponse.element = JSONObject(jsonText)

            if (owner.networkLoggerRef?.get() != null) {
                NetworkLogger.log("GET", url, "", jsonResponse.element as JSONObject)
            }

            val routes = (jsonResponse.element as JSONObject).getJSONArray("routes")
            val routeCount = routes.length()

            // With no routes, legs or steps, neither success nor failure is called.
            for (i in 0..routeCount - 1) {
                val route = routes[i] as JSONObject
                val legs = route.getJSONArray("legs")
                val legCount = legs.length()

                for (j in 0..legCount - 1) {
                    val leg = legs[j] as JSONObject
                    val steps = leg.getJSONArray("steps")
                    val stepCount = steps.length()

                    for (k in 0..stepCount - 1) {
                        val step = steps[k] as JSONObject

                        // A missing geometry key throws JSONException and so reaches failure.
                        val encodedString = step["geometry"] as String

                        // Decodes the encoded polyline into coordinates scaled by 1e5
                        var index = 0
                        // lat and lng restart at zero for each step, because each geometry string
                        // begins from absolute values. Points from earlier steps stay in res.
                        var lat = 0
                        var lng = 0
                        while (index < encodedString.length) {
                            var c: Int
                            var shift = 0
                            var result = 0
                            // Each char minus 63 gives five data bits plus the continuation bit
                            // 0x20. For example, 'A' gives c = 2, which ends the value with result
                            // 2.
                            do {
                                c = encodedString[index++].toInt() - 63
                                result = result or ((c and 0x1F) shl shift)
                                shift = shift + 5

                            } while (c >= 0x20)

                            // This step restores the sign. An even result of 2 gives +1, and an
                            // odd result of 1 gives (0).inv() = -1, which is ±0.00001 degrees
                            // after scaling.
                            var dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
                            lat += dlat

                            shift = 0
                            result = 0
                            do {
                                c = encodedString[index++].toInt() - 63
                                result = result or ((c and 0x1F) shl shift)
                                shift = shift + 5
                            } while (c >= 0x20)

                            var dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
                            lng += dlng

                            res.add(LatLng(lat / 1E5, lng / 1E5))
                        }

                        success(res)
                    }
                }
            }
        } catch (e: JSONException) {
            // Points already added stay in res when parsing stops part way through.
            failure(e.toString())
        }
    }
}
