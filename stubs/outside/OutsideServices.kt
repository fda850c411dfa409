// A small replacement for the outside services the app calls at fixed addresses, which can't be had
// here: Google's place autocomplete and geocoding (matching over the places in places.json) and the
// OSRM walking route (a straight walk between the two points). A JDK HTTP server on 127.0.0.1; the
// app reaches it through its PLACES_SERVICE_URL and ROUTING_SERVICE_URL settings (app.net.HttpClient).
package outside

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.Normalizer
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** A place that can be looked up: its Google place id, name, address and position. */
class Place(val placeId: String, val name: String, val address: String, val lat: Double, val lng: Double)

class OutsideServices(placesFile: File = File("stubs/outside/places.json")) {
    companion object {
        /** One server for a whole run. */
        val shared: OutsideServices by lazy { OutsideServices().start() }

        /** Walking speed, in metres per second. */
        private const val WALKING_SPEED = 1.4
    }

    val places: MutableList<Place> = JSONArray(placesFile.readText()).let { array ->
        (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            Place(o.getString("place_id"), o.getString("name"), o.getString("address"), o.getDouble("lat"), o.getDouble("lng"))
        }.toMutableList()
    }

    private var server: HttpServer? = null
    val url: String get() = "http://127.0.0.1:" + server!!.address.port

    fun start(port: Int = 0): OutsideServices {
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { respond(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun respond(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = query(exchange.requestURI.rawQuery)
        val (status, body) = when {
            // Google's services reject a request without a key, but this one never reads key or
            // any other parameter except input, place_id and address.
            path == "/maps/api/place/autocomplete/json" -> 200 to autocomplete(query["input"].orEmpty())
            path == "/maps/api/geocode/json" -> 200 to geocode(query["place_id"], query["address"])
            path.startsWith("/routed-foot/route/v1/walking/") -> route(path.substringAfterLast('/'))
            else -> 404 to JSONObject().put("error_message", "Not found: $path")
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The places whose name or address holds input (case and accents aside), as predictions. */
    private fun autocomplete(input: String): JSONObject {
        // Google's autocomplete gives at most five predictions, but this one returns every
        // matching place in the order of places.json, and it ignores every query parameter except
        // input.
        val found = places.filter { matches(it.name, input) || matches(it.address, input) }
        return JSONObject()
            .put("status", if (found.isEmpty()) "ZERO_RESULTS" else "OK")
            .put("predictions", JSONArray(found.map { place ->
                JSONObject()
                    .put("description", place.name + ", " + place.address)
                    .put("place_id", place.placeId)
                    .put("structured_formatting", JSONObject().put("main_text", place.name).put("secondary_text", place.address))
            }))
    }

    /** The place of that id, or else the places whose address holds address. */
    private fun geocode(placeId: String?, address: String?): JSONObject {
        val found = when {
            placeId != null -> places.filter { it.placeId == placeId }
            address != null -> places.filter { matches(it.address, address) || matches(it.name + ", " + it.address, address) }
            else -> emptyList()
        }
        return JSONObject()
            .put("status", if (found.isEmpty()) "ZERO_RESULTS" else "OK")
            .put("results", JSONArray(found.map { place ->
                JSONObject()
                    .put("formatted_address", place.address)
                    .put("place_id", place.placeId)
                    .put("geometry", JSONObject().put("location", JSONObject().put("lat", place.lat).put("lng", place.lng)))
            }))
    }

    /** A straight walk from the first "lon,lat" to the second: one step there, one arrival step. */
    private fun route(coordinates: String): Pair<Int, JSONObject> {
        val points = coordinates.split(';').mapNotNull { pair ->
            val parts = pair.split(',').mapNotNull { it.toDoubleOrNull() }
            if (parts.size == 2) parts[1] to parts[0] else null
        }
        // OSRM takes two or more coordinates, but this one answers 400 InvalidQuery to anything
        // other than exactly two "lon,lat" pairs, so a route with waypoints in between fails.
        if (points.size != 2) return 400 to JSONObject().put("code", "InvalidQuery").put("message", "Two coordinates are needed.")
        val (from, to) = points
        val distance = metres(from, to)
        val duration = distance / WALKING_SPEED
        // The walk as ten straight pieces.
        val line = (0..10).map { i -> (from.first + (to.first - from.first) * i / 10) to (from.second + (to.second - from.second) * i / 10) }
        // OSRM lists steps only when the request asks for them with steps=true. This one ignores
        // the query string and always sends the two steps, each with its geometry as a precision-5
        // polyline.
        val steps = JSONArray()
            .put(step(line, distance, duration, "depart", from))
            .put(step(listOf(to), 0.0, 0.0, "arrive", to))
        val leg = JSONObject().put("distance", distance).put("duration", duration).put("steps", steps)
        return 200 to JSONObject()
            .put("code", "Ok")
            .put("routes", JSONArray().put(JSONObject().put("distance", distance).put("duration", duration).put("legs", JSONArray().put(leg))))
            .put("waypoints", JSONArray(points.map { JSONObject().put("location", JSONArray().put(it.second).put(it.first)) }))
    }

    private fun step(line: List<Pair<Double, Double>>, distance: Double, duration: Double, type: String, at: Pair<Double, Double>) = JSONObject()
        .put("geometry", encode(line))
        .put("distance", distance)
        .put("duration", duration)
        .put("mode", "walking")
        .put("maneuver", JSONObject().put("type", type).put("location", JSONArray().put(at.second).put(at.first)))

    /** Great-circle distance in metres. */
    private fun metres(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
        fun rad(d: Double) = d * PI / 180
        val h = sin(rad(b.first - a.first) / 2).let { it * it } +
            cos(rad(a.first)) * cos(rad(b.first)) * sin(rad(b.second - a.second) / 2).let { it * it }
        return 2 * 6371000.0 * asin(sqrt(h))
    }

    /** Google's encoded polyline of (lat, lng) points, at 1e-5 degrees. */
    private fun encode(points: List<Pair<Double, Double>>): String {
        val out = StringBuilder()
        var lastLat = 0
        var lastLng = 0
        for ((lat, lng) in points) {
            val la = (lat * 1e5).roundToInt()
            val ln = (lng * 1e5).roundToInt()
            for (delta in listOf(la - lastLat, ln - lastLng)) {
                var v = if (delta < 0) (delta shl 1).inv() else delta shl 1
                while (v >= 0x20) {
                    out.append(((0x20 or (v and 0x1f)) + 63).toChar())
                    v = v shr 5
                }
                out.append((v + 63).toChar())
            }
            lastLat = la
            lastLng = ln
        }
        return out.toString()
    }

    private fun matches(text: String, input: String): Boolean = plain(text).contains(plain(input.trim()))

    private fun plain(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.contains('=') }.associate { pair ->
            val (k, v) = pair.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to runCatching { URLDecoder.decode(v, "UTF-8") }.getOrDefault(v)
        }
}

fun main(args: Array<String>) {
    println(OutsideServices().start(args.getOrNull(0)?.toInt() ?: 8001).url)
}
