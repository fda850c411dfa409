package app.booking

import app.model.Config
import app.model.Location2
import app.model.Ride
import app.model.RideRequest
import app.model.PaymentInfo as PersonalEquipment
import app.trip.search.Item
import app.trip.search.TripSearchRequest
import java.util.Date

/**
 * The user's ride search: its two ends, dates, seats, passengers and equipment, and what the
 * backend proposed for it.
 */
class BookingState {
    var departure: Item? = null
    var destination: Item? = null

    /** The dates searched; one date unless the territory allows several (multi-date). */
    var dates: List<Date> = listOf(Date())

    /** How the dates are read: 1 departure at, 2 arrival at. */
    var mode: Int = 1
    /** How the time of the dates is meant (a TimeRestrictionType); departing by default. */
    var timeRestrictionType: Any? = app.trip.search.TimeRestrictionType.DEPARTURE

    var requestedSeats: Int = 1
    var seatCategories: List<Any?> = emptyList()
    var passengers: List<Config> = emptyList()
    var personalEquipments: List<PersonalEquipment> = emptyList()
    var options: List<Any?> = emptyList()

    var homeAddress: Location2? = null
    var workAddress: Location2? = null

    /** The search requests the backend answered, one per date. */
    var requests: List<TripSearchRequest> = emptyList()
    var results: List<Any?> = emptyList()
    var propositions: List<Any?> = emptyList()
    /** The requests as the multi-date results screen changes them (a date seen or removed); the same as requests. */
    @Suppress("UNCHECKED_CAST")
    var propositionsV1: List<Any?>
        get() = requests
        set(value) { requests = value as List<TripSearchRequest> }
    /** The requests of a multi-date search (one per date), as its results screen lists them; the same as requests. */
    @Suppress("UNCHECKED_CAST")
    var multidatePropositions: List<Any?>
        get() = requests
        set(value) { requests = value as List<TripSearchRequest> }
    var propositionIndex: Int = 0
    var rideRequest: Any? = null

    fun hasPropositions(): Boolean = requests.any { it.propositions.isNotEmpty() }

    fun isMultiDate(): Boolean = dates.size > 1

    /**
     * The ride chosen for each search request that has one, keyed by the request's booking info; a
     * date whose ride was not changed books the one its results row shows, the first.
     */
    fun rides(): HashMap<RideRequest, Ride> {
        val rides = HashMap<RideRequest, Ride>()
        for (request in requests) {
            val info = request.bookingInfo ?: continue
            val ride = (request.selection ?: request.propositions.firstOrNull()) as? Ride ?: continue
            rides[info] = ride
        }
        return rides
    }

    /** Asks for count seats again, as a new search does. */
    fun resetSeats(count: Int) {
        requestedSeats = count
    }

    /** The seats asked for, passengers with a category included. */
    fun seatCount(): Int = maxOf(requestedSeats, passengers.sumOf { it.order })

    /** The seats of the passengers who need an accessible place (mode 6). */
    fun accessSeatCount(): Int = passengers.filter { it.mode == 6 }.sumOf { it.order }

    /**
     * Offers the passengers who need an accessible place (mode 6) or not: their row is added (kept
     * if present) or removed.
     */
    fun setAccessEnabled(enabled: Boolean) {
        val others = passengers.filter { it.mode != 6 }
        passengers = if (enabled) others + (passengers.firstOrNull { it.mode == 6 } ?: Config(mode = 6)) else others
    }

    /** Whether the search still lacks its passengers' categories. */
    fun needsParameters(): Boolean = passengers.isEmpty() && seatCategories.isNotEmpty()

    fun defaultPropositionIndex(): Int = 0

    fun setSearchType(types: List<Any?>) {
        options = types
    }

    /** Back to a new search: the ends, dates and answers are cleared. */
    fun reset() {
        departure = null
        destination = null
        dates = listOf(Date())
        requests = emptyList()
        results = emptyList()
        propositions = emptyList()
        propositionsV1 = emptyList()
        multidatePropositions = emptyList()
        propositionIndex = 0
        rideRequest = null
    }
}
