// The state that the in-memory backend replacement (Backend.kt) starts with: two territories with
// their stops and zones, the personal-equipment kinds, one user account, and the regional settings.
package backend

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each call builds its lists and JSON afresh, so every caller gets objects of its own to change.
 * The private helpers give each record its JSON shape: flag wraps a boolean as an object with one
 * enabled key, territory turns each (id, name) seat pair into an extras entry keyed by that name,
 * and nodes and zones name their territory by its key, riverside or hillcrest, not by its number.
 */
object Seed {
    fun users() = mutableListOf(
        User(1, "alice@example.com", "secret123", "Alice", "Martin", "+33612345678", "riverside"),
    )

    fun territories() = mutableListOf(
        territory(1, "riverside", "Riverside", 45.7640, 4.8357, listOf(1 to "bike", 2 to "stroller")),
        territory(2, "hillcrest", "Hillcrest", 45.1885, 5.7245, listOf(1 to "bike")),
    )

    fun nodes() = mutableListOf(
        node(101, "Central Station", "1 Station Square, Riverside", 45.7605, 4.8597, "riverside"),
        node(102, "City Hall", "2 Town Hall Place, Riverside", 45.7674, 4.8343, "riverside"),
        node(103, "University", "15 Campus Avenue, Riverside", 45.7798, 4.8717, "riverside"),
        node(104, "Hospital", "40 Health Road, Riverside", 45.7419, 4.8829, "riverside"),
        node(201, "Market Square", "3 Market Street, Hillcrest", 45.1885, 5.7245, "hillcrest"),
        node(202, "Library", "8 Book Lane, Hillcrest", 45.1921, 5.7311, "hillcrest"),
        node(203, "Sports Park", "60 Stadium Road, Hillcrest", 45.1802, 5.7403, "hillcrest"),
    )

    fun zones() = mutableListOf(
        zone(1, "Riverside centre", "riverside", listOf(45.7350 to 4.8150, 45.7350 to 4.8950, 45.7850 to 4.8950, 45.7850 to 4.8150)),
        zone(2, "Hillcrest centre", "hillcrest", listOf(45.1750 to 5.7150, 45.1750 to 5.7450, 45.1950 to 5.7450, 45.1950 to 5.7150)),
    )

    fun equipments() = mutableListOf(
        Equipment(1, "Bike", "BIKE", listOf(category(1, 1, "bike"))),
        Equipment(2, "Stroller", "STROLLER", listOf(category(2, 1, "stroller"))),
    )

    /** Every feature off except zones on the map; sign-in by email. */
    fun regional(): JSONObject = JSONObject()
        .put("contact", JSONObject().put("contact_mail", "support@example.com").put("phone_contacts", JSONArray()))
        .put("user", JSONObject().put("login_type", "EMAIL").put("private_last_name", flag(false)).put("timezone", "Europe/Paris"))
        .put("features", JSONObject().apply {
            listOf("favorites", "call_driver", "notify_contacts", "booking_driver", "remove_passenger", "call_customer", "call_central", "early_dropoff")
                .forEach { put(it, flag(false)) }
            put("is_zones_on_map_enabled", true)
            put("signup_after_search", false)
        })
        .put("feedback", JSONObject().put("rate_driver", flag(false)).put("rate_ride", flag(false)).put("vote_for_bus_lines", flag(false)))
        .put("app_state", "UP_TO_DATE")
        .put("signup", JSONArray())

    /** Booking on (single date, single node, on-demand rides: the DRT service), payment off, and one seat category in `extras` per equipment kind. */
    private fun territory(id: Int, key: String, name: String, lat: Double, lng: Double, seatCategories: List<Pair<Int, String>>): JSONObject {
        val extras = JSONObject().put("access", JSONObject().put("enabled", false).put("max_access_seats_in_bus", 0))
        seatCategories.forEach { (categoryId, category) ->
            val label = category.replaceFirstChar { it.uppercase() }
            extras.put(category, JSONObject().put("id", categoryId).put("enabled", true).put("name", label).put("alias", category)
                .put("max_${category}_seats_in_bus", 2).put("nb_seats", 1).put("requires_standard_seat", true).put("display", label))
        }
        return JSONObject()
            .put("territory_id", id)
            .put("territory_key", key)
            .put("territory_tags", JSONArray().put(key))
            .put("booking", JSONObject()
                .put("enabled", true)
                .put("max_booking_day", 30)
                .put("max_seats_in_bus", 8)
                .put("cancellation_threshold", 30)
                .put("multi_date", JSONObject().put("enabled", false).put("max_bookable_dates", 1))
                .put("multinode", flag(false))
                .put("change_booking_seats", flag(false))
                .put("comment", flag(false))
                .put("self_pickup", flag(false))
                .put("all_available_services", JSONArray().put("DRT"))
                .put("universal_links", JSONArray())
                .put("fixed_lines", JSONObject().put("enabled", false).put("fixed_lines_service_url", "")))
            .put("geography", JSONObject().put("area_name", name).put("default_latitude", lat).put("default_longitude", lng))
            .put("payment", JSONObject().put("enabled", false).put("currency", "EUR").apply {
                listOf("promocode", "onboard", "credit", "ticketing", "stripe", "payzone", "referral", "paypal").forEach { put(it, flag(false)) }
            })
            .put("refund_table", JSONArray())
            .put("extras", extras)
    }

    private fun node(id: Int, name: String, address: String, lat: Double, lng: Double, territoryKey: String): JSONObject = JSONObject()
        .put("id", id)
        .put("name", name)
        .put("position", JSONObject().put("address", address).put("latitude", lat).put("longitude", lng).put("place_id", ""))
        .put("address", address)
        .put("territory_key", territoryKey)

    /** Corners are (lat, lng); the app reads them as [lng, lat]. */
    private fun zone(id: Int, name: String, territoryKey: String, corners: List<Pair<Double, Double>>): JSONObject = JSONObject()
        .put("id", id)
        .put("name", name)
        .put("type", "standard")
        .put("coordinates", JSONArray(corners.map { (lat, lng) -> JSONArray().put(lng).put(lat) }))
        .put("territory_key", territoryKey)

    private fun category(id: Int, seats: Int, name: String): JSONObject =
        JSONObject().put("id", id).put("nb_seats", seats).put("category_name", name)

    private fun flag(enabled: Boolean): JSONObject = JSONObject().put("enabled", enabled)
}
