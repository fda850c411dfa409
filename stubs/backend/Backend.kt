// A small in-memory replacement for the app's backend, for running and testing the app here: a plain
// JDK HTTP server on 127.0.0.1 that answers the app's /api/ calls from state kept in memory (seeded in
// Seed.kt). Only the calls the app makes are served; add one with a line in `routes` and a handler.
// The calls of each part of the app stand in a file of their own (AccountCalls.kt, ...), with the state they keep.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/** One request: its query and body fields in one map, the values of the `*` parts of its path, and its token. */
class Call(val params: Map<String, Any?>, val path: List<String>, val token: String?) {
    fun string(key: String): String? = params[key]?.takeIf { it != JSONObject.NULL }?.toString()?.takeIf { it.isNotEmpty() }

    /** Numbers may come as JSON numbers or as strings. */
    fun int(key: String): Int? = string(key)?.trim()?.toDoubleOrNull()?.toInt()
}

/** A 4xx (or 5xx) answer, sent as `{"message", "detail": {"message", "code"}, <field>: [message]}`. */
class ApiError(val status: Int, message: String, val field: String? = null) : Exception(message)

class User(
    val id: Int,
    var email: String,
    var password: String,
    var firstName: String,
    var lastName: String,
    var phoneNumber: String,
    var territoryKey: String,
) {
    var token: String? = null
    var optInMarket = false
    var creditBalance = 0.0
    var resetRequests = 0
    var favorites: JSONObject? = null
    /** Whether the phone number was validated with an SMS code (an account made by sign-up starts without). */
    var phoneValidated = true

    /** The user's bookings (Booking JSON), oldest first. */
    val bookings = ArrayList<JSONObject>()

    // id and customer_id are the same, since the app puts either in paths.
    fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("customer_id", id)
        .put("first_name", firstName)
        .put("last_name", lastName)
        .put("email", email)
        .put("phone_number", phoneNumber)
        .put("is_phone_validated", phoneValidated)
        .put("territory_key", territoryKey)
        .put("opt_in_market", optInMarket)
        .put("emergency_contacts", JSONArray())
        .put("custom_fields", JSONObject())
        .put("favorites", favorites)
}

/** A kind of personal equipment and the seat categories (keys of a territory's `extras`) it takes. */
class Equipment(val id: Int, val name: String, val externalIdentifier: String, val categories: List<JSONObject>) {
    fun toJson(): JSONObject = JSONObject().put("id", id).put("name", name).put("external_identifier", externalIdentifier)
}

typealias Route = Pair<Regex, (Call) -> Any>

class Backend {
    private var server: HttpServer? = null
    val port: Int get() = server!!.address.port
    val url: String get() = "http://127.0.0.1:$port"

    val territories: MutableList<JSONObject> = Seed.territories()
    val nodes: MutableList<JSONObject> = Seed.nodes()
    val zones: MutableList<JSONObject> = Seed.zones()
    val equipments: MutableList<Equipment> = Seed.equipments()
    val users: MutableList<User> = Seed.users()
    /** The regional settings (features, ratings, ...) that get-parameters sends; a test changes them here. */
    val regional: JSONObject = Seed.regional()
    internal val tokens = HashMap<String, User>()

    val account = AccountCalls(this)
    val home = HomeCalls(this)
    val rides = RideCalls(this)
    val wallet = WalletCalls(this)
    val help = HelpCalls(this)

    /** "METHOD function" (no leading or trailing slash; `*` is one path part) -> handler. */
    private val routes: List<Route> = listOf(
        route("GET get-parameters", ::getParameters),
        route("POST signin", ::signin),
        route("POST reset-user-password-email", ::resetPasswordEmail),
        route("GET get-customer-profile", ::getCustomerProfile),
        route("GET search-nodes", ::searchNodes),
        route("GET get-zones-polygons", ::getZonesPolygons),
        route("GET get-customer-last-bookings", ::getCustomerLastBookings),
        route("GET get-credit-balance", ::getCreditBalance),
        route("GET operators/*/personalequipments", ::getPersonalEquipments),
        route("GET operators/*/personalequipments/*/categories", ::getEquipmentCategories),
    ) + account.routes + home.routes + rides.routes + wallet.routes + help.routes

    fun start(port: Int = 0): Backend {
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

    // Endpoints

    private fun getParameters(call: Call) = JSONObject().put("regional", regional).put("locals", JSONArray(territories))

    private fun signin(call: Call): JSONObject {
        val email = call.string("email")?.trim() ?: throw ApiError(400, "This field is required.", "email")
        val password = call.string("password") ?: throw ApiError(400, "This field is required.", "password")
        val user = users.find { it.email.equals(email, ignoreCase = true) && it.password == password }
            ?: throw ApiError(400, "Unable to sign in with the given email and password.", "password")
        val token = user.token ?: UUID.randomUUID().toString().replace("-", "").also { user.token = it; tokens[it] = user }
        return JSONObject().put("token", token)
    }

    /** Sends (here: records) a password-reset link for a known account. */
    private fun resetPasswordEmail(call: Call): JSONObject {
        val email = call.string("email")?.trim() ?: throw ApiError(400, "This field is required.", "email")
        val user = users.find { it.email.equals(email, ignoreCase = true) }
            ?: throw ApiError(400, "No account uses this email address.", "email")
        user.resetRequests++
        return JSONObject().put("message", "A link to reset your password was sent to ${user.email}.")
    }

    private fun getCustomerProfile(call: Call) = JSONObject()
        .put("user", user(call).toJson())
        .put("territory_parameters", JSONObject().put("locals", JSONArray(territories)))
        .put("popup", help.popups.remove(user(call).id))
        .put("last_reservation_to_rate", rides.lastReservationToRate(user(call)))
        .put("favorite", user(call).favorites)
        .also { wallet.addToProfile(it, user(call)) }
        .also { home.addToProfile(it, user(call)) }

    private fun searchNodes(call: Call): JSONObject {
        val key = territory(call)?.getString("territory_key")
        val text = call.string("search")?.trim()?.lowercase()
        val found = nodes.filter { node ->
            (key == null || node.getString("territory_key") == key) &&
                (text == null || listOf("name", "address").any { node.getString(it).lowercase().contains(text) })
        }
        return results(found.take((call.int("limit") ?: found.size).coerceAtLeast(0)))
    }

    private fun getZonesPolygons(call: Call): JSONObject {
        val key = territory(call)?.getString("territory_key")
        return results(zones.filter { key == null || it.getString("territory_key") == key })
    }

    /** The latest bookings first; `offset` is ignored (the app sends 2 with limit 3). */
    private fun getCustomerLastBookings(call: Call) =
        results(user(call).bookings.takeLast((call.int("limit") ?: 3).coerceAtLeast(0)).reversed())

    private fun getCreditBalance(call: Call) = JSONObject().put("credit_balance", user(call).creditBalance)

    /** The kinds of equipment that the territory (an operator) has a seat category for. */
    private fun getPersonalEquipments(call: Call): JSONObject {
        val extras = operator(call).getJSONObject("extras")
        return results(equipments.filter { e -> e.categories.any { extras.has(it.getString("category_name")) } }.map { it.toJson() })
    }

    private fun getEquipmentCategories(call: Call): JSONObject {
        val extras = operator(call).getJSONObject("extras")
        val equipment = equipments.find { it.id.toString() == call.path[1] } ?: throw ApiError(404, "Unknown personal equipment.")
        return results(equipment.categories.filter { extras.has(it.getString("category_name")) })
    }

    // Helpers

    internal fun results(items: List<JSONObject>) = JSONObject().put("results", JSONArray(items))

    internal fun user(call: Call): User =
        call.token?.let { tokens[it] } ?: throw ApiError(401, "Authentication credentials were not provided or are invalid.")

    /** The territory named by the `territory` param (its id); null when absent or unknown. */
    internal fun territory(call: Call): JSONObject? =
        call.int("territory")?.let { id -> territories.find { it.getInt("territory_id") == id } }

    /** The territory whose id is the first `*` of the path. */
    internal fun operator(call: Call): JSONObject =
        territories.find { it.getInt("territory_id").toString() == call.path[0] } ?: throw ApiError(404, "Unknown operator.")

    internal fun route(spec: String, handler: (Call) -> Any): Route =
        Regex(spec.split("*").joinToString("([^/]+)") { Regex.escape(it) }) to handler

    private fun respond(exchange: HttpExchange) {
        val (status, body) = try {
            200 to answer(exchange)
        } catch (e: ApiError) {
            e.status to errorBody(e)
        } catch (e: Exception) {
            500 to errorBody(ApiError(500, e.toString()))
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(exchange: HttpExchange): Any {
        val path = exchange.requestURI.rawPath
        if (!path.startsWith("/api/") && !path.startsWith("/healthchecks/")) throw ApiError(404, "Not found.")
        val key = exchange.requestMethod + " " + path.removePrefix("/api/").trim('/')
        for ((regex, handler) in routes) {
            val match = regex.matchEntire(key) ?: continue
            return handler(Call(params(exchange), match.groupValues.drop(1), token(exchange)))
        }
        throw ApiError(404, "Unknown function: $key")
    }

    private fun errorBody(e: ApiError): JSONObject {
        val message = e.message ?: ""
        val body = JSONObject().put("message", message).put("detail", JSONObject().put("message", message).put("code", e.status))
        e.field?.let { body.put(it, JSONArray().put(message)) }
        return body
    }

    /** `Authorization: Token <t>` (or any other scheme, or none). */
    private fun token(exchange: HttpExchange): String? =
        exchange.requestHeaders.getFirst("Authorization")?.trim()?.substringAfterLast(' ')?.takeIf { it.isNotEmpty() }

    /** Query params, then the body's fields (JSON, else form-urlencoded) over them. */
    private fun params(exchange: HttpExchange): Map<String, Any?> {
        val params = HashMap<String, Any?>(form(exchange.requestURI.rawQuery, query = true))
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8).trim()
        if (text.startsWith("{")) {
            val json = JSONObject(text)
            json.keys().forEach { params[it] = json.get(it) }
        } else {
            params.putAll(form(text, query = false))
        }
        return params
    }

    private fun form(text: String?, query: Boolean): Map<String, String> =
        text.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val parts = pair.split('=', limit = 2)
            decode(parts[0], query) to decode(parts.getOrElse(1) { "" }, query)
        }

    // The app does not url-encode its query strings (only spaces become %20), so a '+' there is a plus sign.
    private fun decode(text: String, query: Boolean): String =
        runCatching { URLDecoder.decode(if (query) text.replace("+", "%2B") else text, "UTF-8") }.getOrDefault(text)
}

fun main(args: Array<String>) {
    val backend = Backend().start(args.getOrNull(0)?.toInt() ?: 8000)
    println(backend.url)
}
