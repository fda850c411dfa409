package backend

import org.json.JSONArray
import org.json.JSONObject
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** The backend replacement's calls for the app's home screens, and the state they keep. */
class HomeCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
        // The home map and the search form (helper home1).
        backend.route("GET operators/*/passengerprofiles", ::getPassengerProfiles),
        // Ride search and booking (below: the search, its propositions, promo codes and bookings)
        backend.route("POST get-rides-multinode", ::getRidesMultinode),
        backend.route("GET fixed-lines/search-trips", ::searchTrips),
        backend.route("POST customers/*/searchrequests/*/passengers", ::addSearchPassenger),
        backend.route("POST customers/*/searchrequests/*/personalequipments", ::addSearchEquipment),
        backend.route("POST check-promo-code", ::checkPromoCode),
        backend.route("POST get-proposition-price", ::getPropositionPrice),
        backend.route("POST validate-booking", ::validateBooking),
        // Discount tickets and fixed-line journey details: their calls are in the block at the end
    )

    // The home map and the search form (helper home1).

    /** The passenger profiles each operator (a territory, by id) offers, set up on first use. */
    val passengerProfiles = HashMap<Int, MutableList<JSONObject>>()

    /** Adults, children and babies, all enabled; the app adds its own accessible-seat profile. */
    fun profilesOf(operatorId: Int): MutableList<JSONObject> = passengerProfiles.getOrPut(operatorId) {
        mutableListOf(
            profile(operatorId * 10 + 1, 1, "ADULT", operatorId, 18, 120),
            profile(operatorId * 10 + 2, 2, "CHILD", operatorId, 4, 17),
            profile(operatorId * 10 + 3, 3, "BABY", operatorId, 0, 3),
        )
    }

    private fun getPassengerProfiles(call: Call): JSONObject =
        backend.results(profilesOf(backend.operator(call).getInt("territory_id")))

    private fun profile(id: Int, type: Int, display: String, operatorId: Int, ageMin: Int, ageMax: Int): JSONObject = JSONObject()
        .put("id", id)
        .put("passenger_type", type)
        .put("passenger_type_display", display)
        .put("operator", operatorId)
        .put("age_min", ageMin)
        .put("age_max", ageMax)
        .put("is_enabled", true)

    // Ride search and booking: on-demand rides between the territory's stops, fixed lines through some
    // of them, and the bookings validated from a search request's propositions.

    /** A search the app made: its `reservation_info` JSON, and what was added to it before booking. */
    class SearchRequest(val json: JSONObject, val territory: JSONObject, val userId: Int?) {
        val passengers = ArrayList<Int>()
        val equipments = ArrayList<Int>()
        val propositions: List<JSONObject>
            get() = (0 until json.getJSONArray("proposed_datetimes").length()).map { json.getJSONArray("proposed_datetimes").getJSONObject(it) }
    }

    /** A promo code: PERCENTAGE takes [amount] percent off, SUBSTRACTION [amount] off the price; [usages] uses are left. */
    class PromoCode(val id: Int, val name: String, val type: String, val amount: Double, var usages: Int)

    /** A fixed bus line: its stops (node ids) in order, a bus every [everyMinutes] from 06:00 to 21:00, [minutesBetweenStops] apart. */
    class Line(val id: Int, val code: String, val color: String, val textColor: String, val stops: List<Int>,
               val everyMinutes: Int = 20, val minutesBetweenStops: Int = 6)

    val searchRequests = HashMap<Int, SearchRequest>()
    val promoCodes = mutableListOf(PromoCode(1, "WELCOME", "PERCENTAGE", 50.0, 100), PromoCode(2, "ONEEURO", "SUBSTRACTION", 1.0, 1))
    val lines = mutableListOf(Line(1, "A", "1E88E5", "FFFFFF", listOf(101, 102, 103)), Line(2, "B", "43A047", "FFFFFF", listOf(201, 202, 203)))
    /** The discount profiles (DiscountProfile JSON) that discount tickets name. */
    val discountProfiles = mutableListOf(
        JSONObject().put("id", 1).put("name", "Student").put("external_identifier", "STUDENT").put("is_public", true)
            .put("value", 50.0).put("discount_type", "PERCENTAGE"),
        JSONObject().put("id", 2).put("name", "Senior").put("external_identifier", "SENIOR").put("is_public", true)
            .put("value", 1.0).put("discount_type", "SUBSTRACTION"),
    )
    private var nextId = 1

    /** Proposes up to three on-demand rides from the stop at (or nearest to) the departure to the one at the destination. */
    private fun getRidesMultinode(call: Call): JSONObject {
        val (pickup, departure) = end(call, "departure")
        val (dropoff, destination) = end(call, "destination")
        val territory = backend.territories.find { it.getString("territory_key") == pickup.getString("territory_key") }
            ?: throw ApiError(400, "No territory serves this departure.")
        if (pickup.getInt("id") == dropoff.getInt("id") || pickup.getString("territory_key") != dropoff.getString("territory_key")) {
            throw ApiError(400, "No ride serves this journey: choose another departure or destination.")
        }
        val seats = call.int("requested_seats") ?: 1
        val maxSeats = territory.getJSONObject("booking").getInt("max_seats_in_bus")
        if (seats < 1 || seats > maxSeats) throw ApiError(400, "You can book from 1 to $maxSeats seats.", "requested_seats")
        val datetime = call.string("datetime")?.let { parseDate(it) } ?: throw ApiError(400, "This field is required.", "datetime")
        val minutes = (distance(pickup, dropoff) / 1000 / 25 * 60).roundToInt().coerceAtLeast(5)
        val byDropoff = call.string("time_restriction_type") == "DROPOFF"
        val paid = territory.getJSONObject("payment").optBoolean("enabled")
        val unitPrice = if (paid) 2.0 else 0.0
        val propositions = (0..2).map { i ->
            val start = if (byDropoff) datetime.minusMinutes(minutes + 15L * i) else datetime.plusMinutes(15L * i)
            JSONObject()
                .put("id", nextId++)
                .put("pickup_node", pickup)
                .put("dropoff_node", dropoff)
                .put("pickup_time", format(start))
                .put("dropoff_time", format(start.plusMinutes(minutes.toLong())))
                .put("duration", minutes * 60)
                .put("price", unitPrice * seats)
                .put("initial_price", unitPrice * seats)
                .put("initial_unit_price", unitPrice)
                .put("promo_code_discount_price", 0.0)
                .put("discount", 0.0)
                .put("discount_info", JSONArray())
        }
        val info = JSONObject()
            .put("id", nextId++)
            .put("departure_position", departure)
            .put("destination_position", destination)
            .put("requested_seats", seats)
            .put("proposed_datetimes", JSONArray(propositions))
        val userId = call.token?.let { backend.tokens[it]?.id }
        searchRequests[info.getInt("id")] = SearchRequest(info, territory, userId)
        return JSONObject()
            .put("message", "${propositions.size} rides found.")
            .put("standard_node", propositions.first())
            .put("reservation_info", info)
    }

    /**
     * Journeys on a fixed line of the territory: a walk to the line's stop nearest the departure, the bus,
     * and a walk from its stop nearest the destination; the next two buses after the departure time.
     */
    private fun searchTrips(call: Call): JSONObject {
        val key = backend.territory(call)?.getString("territory_key")
        val from = point(call, "departure") ?: throw ApiError(400, "This field is required.", "departure_latitude")
        val to = point(call, "destination") ?: throw ApiError(400, "This field is required.", "destination_latitude")
        val after = call.string("departure_datetime")?.let { parseDate(it) } ?: throw ApiError(400, "This field is required.", "departure_datetime")
        val trips = ArrayList<JSONObject>()
        for (line in lines) {
            val stops = line.stops.mapNotNull { id -> backend.nodes.find { it.getInt("id") == id } }
            if (stops.isEmpty() || (key != null && stops[0].getString("territory_key") != key)) continue
            val board = stops.indices.minByOrNull { distance(from, position(stops[it])) }!!
            val alight = stops.indices.minByOrNull { distance(to, position(stops[it])) }!!
            if (board == alight) continue
            val walkTo = walkMinutes(from, position(stops[board]))
            val walkFrom = walkMinutes(position(stops[alight]), to)
            // A bus leaves the first stop of its direction every everyMinutes from 06:00.
            val offset = line.minutesBetweenStops * (if (board < alight) board else stops.size - 1 - board)
            val rideMinutes = line.minutesBetweenStops * Math.abs(alight - board)
            val atStop = after.plusMinutes(walkTo.toLong())
            var firstBus = after.toLocalDate().atTime(6, 0).atOffset(after.offset)
            // Past the day's last bus (21:00), the next day's buses are proposed.
            if (atStop.isAfter(firstBus.withHour(21))) firstBus = firstBus.plusDays(1)
            val lastBus = firstBus.withHour(21)
            var bus = firstBus.plusMinutes(offset.toLong())
            while (bus.isBefore(atStop)) bus = bus.plusMinutes(line.everyMinutes.toLong())
            repeat(2) {
                if (bus.isAfter(lastBus)) return@repeat
                val sections = JSONArray()
                val start = bus.minusMinutes(walkTo.toLong())
                if (walkTo > 0) sections.put(section(null, stops[board], start, bus, "walking", null))
                sections.put(section(stops[board], stops[alight], bus, bus.plusMinutes(rideMinutes.toLong()), "bus", line))
                val end = bus.plusMinutes((rideMinutes + walkFrom).toLong())
                if (walkFrom > 0) sections.put(section(stops[alight], null, bus.plusMinutes(rideMinutes.toLong()), end, "walking", null))
                trips.add(JSONObject()
                    .put("id", nextId++)
                    .put("departure_datetime", format(start))
                    .put("arrival_datetime", format(end))
                    .put("duration", (walkTo + rideMinutes + walkFrom) * 60)
                    .put("sections", sections))
                bus = bus.plusMinutes(line.everyMinutes.toLong())
            }
        }
        return backend.results(trips)
    }

    /** A passenger (by passenger profile) who travels on the search request's ride. */
    private fun addSearchPassenger(call: Call): JSONObject {
        val request = ownRequest(call)
        val profile = call.int("passenger_profile") ?: throw ApiError(400, "This field is required.", "passenger_profile")
        request.passengers.add(profile)
        return JSONObject().put("id", request.passengers.size).put("passenger_profile", profile).put("search_request", request.json.getInt("id"))
    }

    /** One unit of personal equipment taken on the search request's ride. */
    private fun addSearchEquipment(call: Call): JSONObject {
        val request = ownRequest(call)
        val equipment = call.int("personal_equipment") ?: throw ApiError(400, "This field is required.", "personal_equipment")
        if (backend.equipments.none { it.id == equipment }) throw ApiError(400, "Unknown personal equipment.", "personal_equipment")
        request.equipments.add(equipment)
        return JSONObject().put("id", request.equipments.size).put("personal_equipment", equipment).put("search_request", request.json.getInt("id"))
    }

    /** The price of a proposition with the promo code taken off; the code is not used up until a booking is validated. */
    private fun checkPromoCode(call: Call): JSONObject {
        backend.user(call)
        val (request, proposition) = proposition(call, "customer_proposition_id")
        if (!request.territory.getJSONObject("payment").getJSONObject("promocode").optBoolean("enabled")) {
            throw ApiError(400, "Promo codes are not accepted here.", "promo_code")
        }
        val code = promoCode(call.string("promo_code"))
        return JSONObject()
            .put("reduced_price", reduced(proposition.getDouble("price"), code))
            .put("remaining_usage_count", code.usages)
            .put("message", "The promo code ${code.name} is applied.")
    }

    /** The price of a proposition with discount tickets (`discount_info`) and a promo code taken off. */
    private fun getPropositionPrice(call: Call): JSONObject {
        backend.user(call)
        val (request, proposition) = proposition(call, "customer_proposition_id")
        val quote = quote(request, proposition, call.string("promo_code")?.let { promoCode(it) }, call.params["discount_info"] as? JSONArray)
        return quote
    }

    /**
     * A proposition's price for its seats: each discount ticket takes its profile's discount off one
     * passenger's fare, then the promo code comes off the rest.
     */
    private fun quote(request: SearchRequest, proposition: JSONObject, code: PromoCode?, discountInfo: JSONArray?): JSONObject {
        val unit = proposition.getDouble("initial_unit_price")
        val seats = request.json.getInt("requested_seats")
        val breakdown = JSONArray()
        var discounted = 0.0
        var ticketed = 0
        for (i in 0 until (discountInfo?.length() ?: 0)) {
            val ticket = discountInfo!!.getJSONObject(i)
            val profile = discountProfiles.find { it.getInt("id") == ticket.optInt("discount_profile_id") }
                ?: throw ApiError(400, "Unknown discount profile.", "discount_info")
            val passengers = ticket.optInt("passengers_number").coerceAtMost(seats - ticketed)
            if (passengers <= 0) continue
            ticketed += passengers
            val value = profile.getDouble("value")
            val unitDiscount = if (profile.getString("discount_type") == "PERCENTAGE") unit * value / 100 else Math.min(value, unit)
            discounted += unitDiscount * passengers
            breakdown.put(JSONObject()
                .put("id", profile.getInt("id"))
                .put("discount_profile", profile)
                .put("passengers_number", passengers)
                .put("unit_discount", unitDiscount)
                .put("unit_discounted_price", unit - unitDiscount)
                .put("percentage_discount", if (profile.getString("discount_type") == "PERCENTAGE") value else 0.0)
                .put("total_discount", unitDiscount * passengers)
                .put("discount_value", value)
                .put("discounted_price", (unit - unitDiscount) * passengers))
        }
        val beforePromo = unit * seats - discounted
        val price = if (code != null) reduced(beforePromo, code) else beforePromo
        val answer = JSONObject()
            .put("initial_price", unit * seats)
            .put("initial_unit_price", unit)
            .put("price", price)
            .put("promo_code_discount_price", beforePromo - price)
            .put("discount", discounted)
            .put("price_breakdown", breakdown)
        code?.let { answer.put("promo_code", JSONObject().put("id", it.id).put("name", it.name).put("promo_type", it.type).put("amount", it.amount)) }
        return answer
    }

    /** Books a proposition of the user's search request: the booking goes into the user's bookings. */
    private fun validateBooking(call: Call): JSONObject {
        val user = backend.user(call)
        val (request, proposition) = proposition(call, "selected_ride_proposal_id")
        if (request.userId != null && request.userId != user.id) throw ApiError(404, "Unknown search request.")
        val payment = call.params["payment"] as? JSONObject ?: throw ApiError(400, "This field is required.", "payment")
        val code = call.string("promo_code")?.let { promoCode(it) }
        val quote = quote(request, proposition, code, call.params["discount_info"] as? JSONArray)
        val price = quote.getDouble("initial_price")
        val amount = quote.getDouble("price")
        // The app names the mode by the payment category it chose; a ride it sees as free needs no payment.
        val mode = payment.optString("category", payment.optString("payment_type", "")).uppercase()
        if (amount > 0 && mode !in listOf("ON_BOARD", "ONBOARD", "CREDITS", "CREDIT")) {
            throw ApiError(402, "This payment mode can't be used here.", "payment")
        }
        if (amount > 0 && mode.startsWith("CREDIT")) {
            if (user.creditBalance < amount) throw ApiError(402, "Your credit balance is too low.", "payment")
            user.creditBalance -= amount
        }
        code?.let { it.usages-- }
        val seats = request.json.getInt("requested_seats")
        val id = (backend.users.flatMap { it.bookings }.maxOfOrNull { it.getInt("id") } ?: 0) + 1
        val invoice = JSONObject()
            .put("id", id)
            .put("initial_amount", price)
            .put("amount", amount)
            .put("mode", if (amount <= 0) "FREE" else if (mode.startsWith("CREDIT")) "CREDITS" else "ONBOARD")
            .put("payment_discount_values", quote.getJSONArray("price_breakdown"))
        code?.let { invoice.put("promo_code", JSONObject().put("id", it.id).put("name", it.name).put("promo_type", it.type).put("amount", it.amount)) }
        val booking = JSONObject()
            .put("id", id)
            .put("passenger_status", "INITIAL")
            .put("status", "INITIAL")
            .put("requested_seats", seats)
            .put("extras_access", JSONObject().put("id", id).put("requested_access_seats", 0).put("is_access", false))
            .put("pickup_node", proposition.getJSONObject("pickup_node"))
            .put("pickup_time", proposition.getString("pickup_time"))
            .put("initial_pickup_time", proposition.getString("pickup_time"))
            .put("proposed_pickup_time", proposition.getString("pickup_time"))
            .put("pickup_walking_time", 0)
            .put("dropoff_node", proposition.getJSONObject("dropoff_node"))
            .put("dropoff_time", proposition.getString("dropoff_time"))
            .put("proposed_dropoff_time", proposition.getString("dropoff_time"))
            .put("dropoff_walking_time", 0)
            .put("departure_position", request.json.getJSONObject("departure_position"))
            .put("destination_position", request.json.getJSONObject("destination_position"))
            .put("payment", invoice)
            .put("comment", "")
        user.bookings.add(booking)
        return JSONObject().put("reservation", booking).put("message", "Your ride is booked.")
    }

    private fun ownRequest(call: Call): SearchRequest {
        val user = backend.user(call)
        if (call.path[0] != user.id.toString()) throw ApiError(403, "You can't change another customer's search.")
        return searchRequests[call.path[1].toIntOrNull()]?.takeIf { it.userId == null || it.userId == user.id }
            ?: throw ApiError(404, "Unknown search request.")
    }

    private fun proposition(call: Call, key: String): Pair<SearchRequest, JSONObject> {
        val request = searchRequests[call.int("reservation_history_id")] ?: throw ApiError(404, "Unknown search request.", "reservation_history_id")
        val proposition = request.propositions.find { it.getInt("id") == call.int(key) } ?: throw ApiError(404, "Unknown proposition.", key)
        return request to proposition
    }

    private fun promoCode(name: String?): PromoCode {
        val code = promoCodes.find { it.name.equals(name?.trim(), ignoreCase = true) }
            ?: throw ApiError(400, "This promo code does not exist.", "promo_code")
        if (code.usages <= 0) throw ApiError(400, "This promo code has been used up.", "promo_code")
        return code
    }

    private fun reduced(price: Double, code: PromoCode): Double {
        val off = if (code.type == "PERCENTAGE") price * code.amount / 100 else code.amount
        return Math.round((price - off).coerceAtLeast(0.0) * 100) / 100.0
    }

    /** An end of the search: its stop (the given one, else the one nearest the position) and its position. */
    private fun end(call: Call, name: String): Pair<JSONObject, JSONObject> {
        val nodeId = call.int("${name}_position_node_id")
        val position = call.params["${name}_position"] as? JSONObject
        if (nodeId != null) {
            val node = backend.nodes.find { it.getInt("id") == nodeId } ?: throw ApiError(400, "Unknown stop.", "${name}_position_node_id")
            return node to (position ?: node.getJSONObject("position"))
        }
        if (position == null || !position.has("latitude")) throw ApiError(400, "This field is required.", "${name}_position")
        val point = position.getDouble("latitude") to position.getDouble("longitude")
        return backend.nodes.minByOrNull { distance(point, position(it)) }!! to position
    }

    private fun point(call: Call, name: String): Pair<Double, Double>? {
        val lat = call.string("${name}_latitude")?.toDoubleOrNull() ?: return null
        val lng = call.string("${name}_longitude")?.toDoubleOrNull() ?: return null
        return lat to lng
    }

    private fun section(from: JSONObject?, to: JSONObject?, start: OffsetDateTime, end: OffsetDateTime, mode: String, line: Line?) = JSONObject()
        .put("id", nextId++)
        .put("departure_stop", from ?: JSONObject.NULL)
        .put("arrival_stop", to ?: JSONObject.NULL)
        .put("departure_datetime", format(start))
        .put("arrival_datetime", format(end))
        .put("duration", java.time.Duration.between(start, end).seconds.toInt())
        .put("mode", mode)
        .put("line", line?.let {
            JSONObject().put("id", it.id).put("code", it.code).put("color", it.color).put("text_color", it.textColor)
                .put("destination", backend.nodes.find { n -> n.getInt("id") == it.stops.last() }?.getString("name") ?: "")
        } ?: JSONObject.NULL)

    private fun walkMinutes(a: Pair<Double, Double>, b: Pair<Double, Double>) = (distance(a, b) / 1000 / 5 * 60).roundToInt()

    private fun position(node: JSONObject) = node.getJSONObject("position").let { it.getDouble("latitude") to it.getDouble("longitude") }

    private fun distance(a: JSONObject, b: JSONObject) = distance(position(a), position(b))

    /** Metres between two (lat, lng) points. */
    private fun distance(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
        val (lat1, lng1) = Math.toRadians(a.first) to Math.toRadians(a.second)
        val (lat2, lng2) = Math.toRadians(b.first) to Math.toRadians(b.second)
        val h = sin((lat2 - lat1) / 2).let { it * it } + cos(lat1) * cos(lat2) * sin((lng2 - lng1) / 2).let { it * it }
        return 2 * 6371000 * asin(sqrt(h))
    }

    // The app sends ISO dates with an offset; an unencoded '+' may have become a space.
    private fun parseDate(text: String): OffsetDateTime = OffsetDateTime.parse(text.trim().replace(Regex(" (\\d\\d:\\d\\d)$"), "+$1"))

    private fun format(date: OffsetDateTime): String = date.withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    // Discount tickets: the discount profiles each user holds, which the checkout offers as tickets.

    /** The ids (in [discountProfiles]) of the discount profiles each user (by id) holds. */
    val heldDiscountProfiles = HashMap<Int, MutableList<Int>>()

    /** Gives [user] the discount profile [profileId] of [discountProfiles]. */
    fun giveDiscountProfile(user: User, profileId: Int) {
        heldDiscountProfiles.getOrPut(user.id) { ArrayList() }.add(profileId)
    }

    /** Adds the user's discount profiles to the `available_discount_profiles` of a profile answer. */
    fun addToProfile(profile: JSONObject, user: User) {
        val list = profile.optJSONArray("available_discount_profiles") ?: JSONArray().also { profile.put("available_discount_profiles", it) }
        heldDiscountProfiles[user.id].orEmpty().forEach { id -> discountProfiles.find { it.getInt("id") == id }?.let { list.put(it) } }
    }
}
