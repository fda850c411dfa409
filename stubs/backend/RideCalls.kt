package backend

import org.json.JSONArray
import org.json.JSONObject
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * The backend replacement's calls for the app's rides screens, and the state they keep: the lists of
 * a user's bookings (kept in `user.bookings`), following a booking, cancelling it, changing its date,
 * seats, passengers or comment, and rating it.
 *
 * A booking's tab follows its `status`: `CANCELED_*` is cancelled; `DROPPED_OFF`, or a pickup time
 * already passed, is past; anything else is upcoming.
 */
class RideCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
        backend.route("GET get-customer-next-bookings", ::nextBookings),
        backend.route("GET get-customer-past-bookings", ::pastBookings),
        backend.route("GET get-customer-cancelled-bookings", ::cancelledBookings),
        backend.route("POST get-current-reservation-infos", ::currentReservationInfos),
        backend.route("POST cancel-reservation", ::cancelReservation),
        backend.route("GET get-cancellation-reasons", ::cancellationReasons),
        backend.route("POST comment-cancelled-reservation", ::commentCancelledReservation),
        backend.route("POST rate-reservation", ::rateReservation),
        backend.route("POST */change-booking-search", ::changeBookingSearch),
        backend.route("POST */change-booking-validate", ::changeBookingValidate),
        backend.route("POST */change-booking-seats", ::changeBookingSeats),
        backend.route("POST */change-booking-comment", ::changeBookingComment),
        backend.route("GET customers/*/bookings/*/passengers", ::bookingPassengers),
        backend.route("POST customers/*/bookings/*/passengers", ::addBookingPassenger),
        backend.route("DELETE customers/*/bookings/*/passengers/*", ::removeBookingPassenger),
        backend.route("POST customers/*/bookings/*/onboard", ::onboard),
    )

    /** The reasons a customer may give for a cancellation. */
    val reasons = mutableListOf("Change of plans", "Booked by mistake", "Found another way")

    /** Seconds the app waits between two polls of a followed booking. */
    var refreshFrequency = 30

    /** Date-change searches: search id -> the booking id and the propositions offered. */
    private val changeSearches = HashMap<Int, Pair<Int, List<JSONObject>>>()
    private var lastId = 5000

    /** Keeps [booking] (Booking JSON) among [user]'s bookings, with a new id if it has none; returns it. */
    fun add(user: User, booking: JSONObject): JSONObject {
        if (!booking.has("id")) booking.put("id", nextId())
        user.bookings.add(booking)
        return booking
    }

    private fun nextId(): Int {
        val used = backend.users.flatMap { u -> u.bookings.map { it.optInt("id") } }
        lastId = maxOf(lastId, used.maxOrNull() ?: 0) + 1
        return lastId
    }

    // Lists

    private fun isCancelled(b: JSONObject) = b.optString("status").startsWith("CANCELED")

    private fun isPast(b: JSONObject) = !isCancelled(b) &&
        (b.optString("status") == "DROPPED_OFF" || time(b.optString("pickup_time"))?.isBefore(OffsetDateTime.now()) == true)

    private fun list(call: Call, filter: (JSONObject) -> Boolean, latestFirst: Boolean): JSONObject {
        val found = backend.user(call).bookings.filter(filter).sortedBy { it.optString("pickup_time") }
        val ordered = if (latestFirst) found.reversed() else found
        return JSONObject().put("bookings", JSONArray(ordered.take((call.int("limit") ?: ordered.size).coerceAtLeast(0))))
    }

    // The app sends offset 1 or 2 for its first page, so the offset is not applied.
    private fun nextBookings(call: Call) = list(call, { !isCancelled(it) && !isPast(it) }, false)

    private fun pastBookings(call: Call) = list(call, ::isPast, true)

    private fun cancelledBookings(call: Call) = list(call, ::isCancelled, true)

    // One booking

    private fun booking(call: Call, id: String?): JSONObject {
        val user = backend.user(call)
        return user.bookings.find { it.optInt("id").toString() == id?.trim() }
            ?: throw ApiError(404, "This booking does not exist.")
    }

    private fun upcoming(call: Call, id: String?): JSONObject = booking(call, id).also {
        if (isCancelled(it)) throw ApiError(400, "This booking is cancelled.")
        if (isPast(it)) throw ApiError(400, "This ride is over.")
    }

    /** The followed booking as it stands, with the time the app should wait before asking again. */
    private fun currentReservationInfos(call: Call): JSONObject {
        val booking = booking(call, call.string("reservation_id"))
        val info = JSONObject(booking.toString())
        info.put("refresh_frequency", refreshFrequency)
        info.put("reference_pickup_time", booking.optString("pickup_time"))
        time(booking.optString("pickup_time"))?.let {
            info.put("pickup_waiting_time", maxOf(0L, java.time.Duration.between(OffsetDateTime.now(), it).toMinutes()))
        }
        if (!info.has("trip_map")) info.put("trip_map", JSONArray())
        return info
    }

    private fun cancelReservation(call: Call): JSONObject {
        val booking = upcoming(call, call.string("reservation_id"))
        booking.put("status", "CANCELED_BY_CUSTOMER")
        return JSONObject().put("reservation", booking).put("message", "Your booking is cancelled.")
    }

    private fun cancellationReasons(call: Call): JSONObject {
        backend.user(call)
        return JSONObject().put("cancellation_reasons", JSONArray(reasons))
    }

    private fun commentCancelledReservation(call: Call): JSONObject {
        val booking = booking(call, call.string("reservation_id"))
        if (!isCancelled(booking)) throw ApiError(400, "This booking is not cancelled.")
        val reason = call.string("cancellation_reason") ?: throw ApiError(400, "This field is required.", "cancellation_reason")
        feedback(booking).put("cancellation_reason", reason).put("comment", call.string("comment") ?: "")
        return JSONObject().put("message", "Thank you for telling us why.")
    }

    /** Ratings of a past ride (1 to 5) and a comment. */
    private fun rateReservation(call: Call): JSONObject {
        val booking = booking(call, call.string("reservation_id"))
        if (!isPast(booking)) throw ApiError(400, "Only a past ride can be rated.")
        val feedback = feedback(booking)
        for (key in listOf("service_rating", "driver_rating")) {
            val rating = call.int(key) ?: continue
            if (rating !in 1..5) throw ApiError(400, "A rating goes from 1 to 5.", key)
            feedback.put(key, rating)
        }
        feedback.put("comment", call.string("comment") ?: "")
        return JSONObject().put("message", "Thank you for rating your ride.").put("is_to_rate_app", false)
    }

    private fun feedback(booking: JSONObject): JSONObject =
        booking.optJSONObject("user_feedback") ?: JSONObject().also { booking.put("user_feedback", it) }

    // Changes

    /**
     * Propositions for a new date: the booking's ride moved to `datetime`, as its pickup (time
     * restriction PICKUP) or its drop-off (DROPOFF), keeping its duration; and one 15 minutes later.
     */
    private fun changeBookingSearch(call: Call): JSONObject {
        val booking = upcoming(call, call.path[0])
        val wanted = time(call.string("datetime")) ?: throw ApiError(400, "Enter a valid date and time.", "datetime")
        if (wanted.isBefore(OffsetDateTime.now())) throw ApiError(400, "The new date is already past.", "datetime")
        val maxDays = territoryOf(call).getJSONObject("booking").optInt("max_booking_day", 30)
        if (wanted.isAfter(OffsetDateTime.now().plusDays(maxDays.toLong()))) throw ApiError(400, "Bookings open $maxDays days ahead.", "datetime")
        val pickup = time(booking.optString("pickup_time")) ?: OffsetDateTime.now()
        val dropoff = time(booking.optString("dropoff_time")) ?: pickup
        val duration = java.time.Duration.between(pickup, dropoff)
        val byDropoff = call.string("time_restriction_type")?.uppercase()?.contains("DROPOFF") == true
        val propositions = listOf(0L, 15L).map { shift ->
            val start = (if (byDropoff) wanted.minus(duration) else wanted).plusMinutes(shift)
            JSONObject()
                .put("id", nextId())
                .put("pickup_node", booking.opt("pickup_node"))
                .put("dropoff_node", booking.opt("dropoff_node"))
                .put("pickup_time", format(start))
                .put("dropoff_time", format(start.plus(duration)))
                .put("price", 0)
        }
        val searchId = nextId()
        changeSearches[searchId] = booking.getInt("id") to propositions
        return JSONObject(booking.toString()).put("id", searchId).put("proposed_datetimes", JSONArray(propositions))
    }

    private fun changeBookingValidate(call: Call): JSONObject {
        val booking = upcoming(call, call.path[0])
        val (bookingId, propositions) = changeSearches[call.int("reservation_history_id")]
            ?.takeIf { it.first == booking.getInt("id") } ?: throw ApiError(400, "This search has expired.")
        val chosen = propositions.find { it.getInt("id") == call.int("customer_proposition_id") }
            ?: throw ApiError(400, "This proposition is no longer available.")
        for (key in listOf("pickup_time", "dropoff_time")) {
            booking.put(key, chosen.getString(key))
            booking.put("proposed_" + key, chosen.getString(key))
        }
        booking.put("initial_pickup_time", chosen.getString("pickup_time"))
        changeSearches.remove(call.int("reservation_history_id"))
        return JSONObject().put("message", "Your booking is changed.").put("reservation", booking).put("id", bookingId)
    }

    /** New standard and access seat counts (at least one seat), within the territory's seats per vehicle. */
    private fun changeBookingSeats(call: Call): JSONObject {
        val booking = upcoming(call, call.path[0])
        // The app leaves a count of 0 out of the request.
        val standard = call.int("requested_standard_seats") ?: 0
        val access = (call.params["extras_access"] as? JSONObject)?.optInt("requested_access_seats") ?: 0
        val max = territoryOf(call).getJSONObject("booking").optInt("max_seats_in_bus", 8)
        if (standard + access < 1) throw ApiError(400, "Book at least one seat.", "requested_standard_seats")
        if (standard + access > max) throw ApiError(400, "At most $max seats can be booked.", "requested_standard_seats")
        booking.put("requested_seats", standard)
        val extras = booking.optJSONObject("extras_access") ?: JSONObject().put("id", booking.getInt("id")).also { booking.put("extras_access", it) }
        extras.put("requested_access_seats", access).put("is_access", access > 0)
        return JSONObject().put("message", "Your booking is changed.").put("reservation", booking)
    }

    private fun changeBookingComment(call: Call): JSONObject {
        val booking = upcoming(call, call.path[0])
        val comment = call.string("comment") ?: ""
        if (comment.length > 100) throw ApiError(400, "At most 100 characters.", "comment")
        booking.put("comment", comment)
        return JSONObject().put("comment", comment)
    }

    // Passengers

    private fun passengers(call: Call): JSONArray {
        val booking = booking(call, call.path[1])
        return booking.optJSONArray("passengers") ?: JSONArray().also { booking.put("passengers", it) }
    }

    private fun bookingPassengers(call: Call) = JSONObject().put("results", passengers(call))

    private fun addBookingPassenger(call: Call): JSONObject {
        upcoming(call, call.path[1])
        val profile = call.int("passenger_profile") ?: throw ApiError(400, "This field is required.", "passenger_profile")
        // The operator's passenger profiles are the ones the home calls serve.
        val operator = backend.territories.first { it.getString("territory_key") == backend.user(call).territoryKey }.getInt("territory_id")
        val type = backend.home.profilesOf(operator).find { it.getInt("id") == profile }
            ?: throw ApiError(400, "Unknown passenger profile.", "passenger_profile")
        val passenger = JSONObject().put("id", nextId().toString()).put("passenger_profile", profile)
            .put("booking", call.path[1].toInt()).put("passenger_type_display", type.getString("passenger_type_display"))
        passengers(call).put(passenger)
        return passenger
    }

    private fun removeBookingPassenger(call: Call): JSONObject {
        val list = passengers(call)
        val index = (0 until list.length()).find { list.getJSONObject(it).getString("id") == call.path[2] }
            ?: throw ApiError(404, "This passenger is not on the booking.")
        list.remove(index)
        return JSONObject()
    }

    private fun onboard(call: Call): JSONObject {
        upcoming(call, call.path[1]).put("passenger_status", "ONBOARD")
        return JSONObject()
    }

    // Helpers

    private fun territoryOf(call: Call): JSONObject = backend.territory(call)
        ?: backend.territories.first { it.getString("territory_key") == backend.user(call).territoryKey }

    companion object {
        /** ISO-8601 with an offset; the app's query strings may turn the '+' of an offset into a space. */
        fun time(text: String?): OffsetDateTime? = text?.trim()?.takeIf { it.isNotEmpty() }?.let {
            val fixed = if (it.length > 19 && it[it.length - 6] == ' ') it.substring(0, it.length - 6) + "+" + it.substring(it.length - 5) else it
            runCatching { OffsetDateTime.parse(fixed) }.getOrNull()
        }

        fun format(time: OffsetDateTime): String = time.withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    }

    // Rating the last ride from the home screen

    /** The ride the home screen asks to rate: [user]'s latest past ride, while it has no rating. */
    fun lastReservationToRate(user: User): JSONObject? =
        user.bookings.filter(::isPast).maxByOrNull { it.optString("pickup_time") }?.takeIf { !it.has("user_feedback") }
}
