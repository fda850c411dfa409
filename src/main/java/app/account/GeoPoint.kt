package app.account

import android.os.Handler
import android.os.Looper
import app.net.HttpClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import search.SearchRequest
import java.io.IOException
import java.net.URLEncoder

/**
 * The place lookup parameters: the texts of the place being looked up, the position of the
 * territory in use, and the Google Maps key and country code the lookups are made with (none is
 * configured by default).
 */
class GeoPoint {
    var primaryText = ""
    var secondaryText = ""
    var latitude = 0.0
    var longitude = 0.0
    var apiKey = ""
    var country = ""

    /**
     * Looks address up with the Google Geocoding API, in country, and hands the address Google
     * found to callback on the main thread. The request is kept in primaryText. A failed lookup, or
     * one that finds nothing, calls nothing.
     */
    fun geocode(address: String, request: SearchRequest, callback: (String) -> Unit) {
        primaryText = request.text
        val url = "https://maps.googleapis.com/maps/api/geocode/json?address=" +
            URLEncoder.encode(address, "utf8") + "&components=country:" + country + "&key=" + apiKey
        val handler = Handler(Looper.getMainLooper())
        HttpClient.get(url, 1000L, object : Callback {
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body?.string() ?: "" }
                try {
                    val found = JSONObject(text).getJSONArray("results").getJSONObject(0)
                        .getString("formatted_address")
                    handler.post { callback(found) }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }
}
