/*
 * Turns an incoming deeplink into navigation to the home node, carrying the deeplink's path, login
 * flag and filtered parameters as extras. onCreate() takes the path and parameters from the extras
 * map the base activity exposes, or else from the intent's URI. It matches the path to a
 * DeeplinkData entry, falling back to HOME, and passes both to dispatch(). dispatch() branches on
 * the entry's ordinal and may navigate at once, prefill the shared search store through
 * fillSearch(), or fetch a booking or search request first and navigate from the callback. When no
 * branch accepts the parameters, the home screen opens plainly.
 */
package io.ralbetia.padamvx.navigation.deeplinks

import android.os.Bundle
import app.booking.BookingState
import app.proposition.CustomerResource
import app.deeplink.DeeplinkData
import di.ServiceProvider
import app.util.AppUtils as ActivityHelper
import app.model.Location2 as PlaceDetails
import model.IdentifiedItem
import app.model.Booking2
import app.screen.BaseActivity
import app.screen.MenuLabels
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

/**
 * Deeplink dispatcher activity
 *
 */
class DeeplinkDispatcher() : BaseActivity(true, false) {

    override val name: String = ""
    /**
     * Re-reads the base activity's extraMap on each access; the local extras in onCreate() shadows
     * it.
     */
    private val extras get() = extraMap

    companion object {

        const val DEFAULT_VALUE = 0
    }

    /**
     * Reads the deeplink from the stored extras, or else from the intent data
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val storedData = extras
        val storedPath = storedData?.get("extra-deeplink-path") as? String
        // A stored path wins over the intent URI, and the return keeps the URI branch from
        // dispatching a second time.
        if (!storedPath.isNullOrEmpty()) {
            extras?.let { storedExtras ->
                val path: String? = storedExtras["extra-deeplink-path"] as? String
                path?.let {
                    val deeplinkData = DeeplinkData.values().find { data ->
                        data.path == path
                    } ?: DeeplinkData.HOME
                    // A missing or non-map extra-deeplink-data passes null params, which makes
                    // every branch in dispatch() open the home screen.
                    dispatch(
                        deeplinkData,
                        extras?.get("extra-deeplink-data") as? HashMap<String, Any>
                    )
                } ?: ActivityHelper.openHomeScreen(
                    this
                )
            }
            return
        }
        // Holds dispatch()'s Unit result, so it is null only when the intent has no data URI or
        // the URI has no scheme; just those two cases reach openHomeScreen below.
        val extras = intent.data?.let { uri ->
            uri.scheme?.let { _ ->
                var path = uri.lastPathSegment

                if (path == null) {
                    path = uri.host
                }

                val extras: HashMap<String, Any> = hashMapOf()
                // Every query key becomes a String value, and for a repeated key getQueryParameter
                // returns only the first value. An empty map is passed on as null.
                for (key in uri.queryParameterNames) {
                    if (key != null) {
                        extras[key] = uri.getQueryParameter(key) as Any
                    }
                }
                dispatch(DeeplinkData.values().find {
                    it.path == path
                } ?: DeeplinkData.HOME, if (extras.size > 0) extras else null)
            }
        }
        extras ?: ActivityHelper.openHomeScreen(
            this
        )
    }

    /**
     * Launch the specific deeplink
     */
    fun dispatch(deeplinkData: DeeplinkData, params: HashMap<String, Any>?) {
        var needsToOpenHome = true
        // Branches by enum position, so reordering DeeplinkData entries changes which branch
        // handles each path; ordinals without a branch fall through to the home screen.
        when (deeplinkData.ordinal) {
            0 -> {
                // The count must equal allowedKeys exactly; a param outside allowedKeys still
                // counts here, but filterByKeys() drops it before navigation.
                if (params != null && params.size == deeplinkData.allowedKeys!!.size) {
                    needsToOpenHome = false
                    navigateWithData(deeplinkData, filterByKeys(deeplinkData, params))
                }
            }
            1 -> {
                params?.let {
                    // Accepts from 2 up to two fewer than allowedKeys; with 10 allowed keys, 2 to
                    // 8 params pass.
                    if (params.size >= 2 && params.size <= deeplinkData.allowedKeys!!.size - 2) {
                        val departureAddress = it["departure_address"] as? String
                        val destinationAddress = it["destination_address"] as? String
                        val departureLat = it["departure_latitude"] as? String
                        val departureLng = it["departure_longitude"] as? String
                        val destinationLat = it["destination_latitude"] as? String
                        val destinationLng = it["destination_longitude"] as? String
                        // Needs both addresses, or all four coordinates present and numeric.
                        if ((!departureAddress.isNullOrEmpty() && !destinationAddress.isNullOrEmpty()) || (
                                    !departureLat.isNullOrEmpty() && !departureLng.isNullOrEmpty() && !destinationLat.isNullOrEmpty() && !destinationLng.isNullOrEmpty() && allNumbers(departureLat, departureLng, destinationLat, destinationLng))
                        ) {
                            val search = BookingState()
                            search.departure = PlaceDetails()
                            search.destination = PlaceDetails()

                            // Coordinates win when both forms are given, and the addresses are
                            // then ignored. Each placeId is built as "lat&lng", so 48.8 and 2.3
                            // give "48.8&2.3".
                            if (!departureLat.isNullOrEmpty() && !departureLng.isNullOrEmpty() && !destinationLat.isNullOrEmpty() && !destinationLng.isNullOrEmpty() && allNumbers(departureLat, departureLng, destinationLat, destinationLng)) {
                                // The arrival name is read from arrival_display_name, not from a
                                // destination_ key.
                                val departureDisplayName = it["departure_display_name"] as? String
                                val destinationDisplayName = it["arrival_display_name"] as? String

                                (search.departure as PlaceDetails).latitude = departureLat.toDouble()
                                (search.departure as PlaceDetails).longitude = departureLng.toDouble()
                                (search.departure as PlaceDetails).placeId = "$departureLat&$departureLng"
                                departureDisplayName?.let {
                                    (search.departure as PlaceDetails).name = departureDisplayName
                                }

                                (search.destination as PlaceDetails).latitude = destinationLat.toDouble()
                                (search.destination as PlaceDetails).longitude = destinationLng.toDouble()
                                (search.destination as PlaceDetails).placeId = "$destinationLat&$destinationLng"
                                destinationDisplayName?.let {
                                    (search.destination as PlaceDetails).name = destinationDisplayName
                                }

                                // With coordinates the search is complete at once, so fillSearch()
                                // runs before the navigation below.
                                fillSearch(search, it)
                            } else {
                                // Both addresses are looked up, the search is filled once both answers came back
                                var requestsNumber = 0

                                // Success and failure each count one reply, and fillSearch() runs
                                // only on the second; a failed lookup leaves that end as the empty
                                // PlaceDetails set above.
                                ServiceProvider.placeFinder().findPlace(
                                    departureAddress!!,
                                    { place ->
                                        place.name = departureAddress
                                        search.departure = place
                                        requestsNumber += 1
                                        if (requestsNumber == 2) {
                                            fillSearch(search, params)
                                        }
                                    },
                                    {
                                        requestsNumber += 1
                                        if (requestsNumber == 2) {
                                            fillSearch(search, params)
                                        }
                                    }
                                )
                                ServiceProvider.placeFinder().findPlace(
                                    destinationAddress!!,
                                    { place ->
                                        place.name = destinationAddress
                                        search.destination = place
                                        requestsNumber += 1
                                        if (requestsNumber == 2) {
                                            fillSearch(search, params)
                                        }
                                    },
                                    {
                                        requestsNumber += 1
                                        if (requestsNumber == 2) {
                                            fillSearch(search, params)
                                        }
                                    }
                                )
                            }

                            // Navigation does not wait for the address lookups; the search store
                            // is updated whenever both replies have arrived.
                            needsToOpenHome = false
                            navigateWithData(deeplinkData, filterByKeys(deeplinkData, params))
                        }
                    }
                    // Checked even after the branch above; with exactly request_id and
                    // proposition_id the address check fails, so only this path navigates.
                    if (params.size == 2 && hasRequestIds(params)) {
                        loadSearchRequest(deeplinkData, params)
                        needsToOpenHome = false
                    }
                }
            }
            2 -> {
                // The param count must equal allowedKeys, and both ids must be non-empty strings.
                if (params != null && params.size == deeplinkData.allowedKeys!!.size && hasRequestIds(params)) {
                    loadSearchRequest(deeplinkData, params)
                    needsToOpenHome = false
                }
            }
            3 -> {
                params?.let {
                    // Exactly one param: booking_id=12 loads bookings, while booking_id=abc or any
                    // other single key leaves needsToOpenHome true.
                    if (params.size == 1) {
                        val bookingId = it["booking_id"] as? String
                        val reservationId = it["reservation_id"] as? String
                        // booking_id wins over reservation_id. The id must be an integer string, or
                        // the home screen opens.
                        val query = bookingId ?: reservationId

                        // A parsed id clears needsToOpenHome at once, so navigation then comes
                        // only from one of the callbacks below.
                        query?.toIntOrNull()?.let { id ->
                            needsToOpenHome = false
                            val onBookingLoaded: (HashMap<String, Any>?) -> Unit = { data ->
                                navigateWithData(deeplinkData, data)
                            }
                            var loadedBooking: IdentifiedItem? = null
                            // On success the booking with the id, else the first one, is sent as
                            // JSON; an empty list or a non-Booking2 item navigates with null
                            // extras. On failure loadedBooking is still null unless success ran
                            // first, so the map is null and home opens without deeplink extras.
                            ServiceProvider.apiClient().getNextBookings(
                                2,
                                { bookings ->
                                    loadedBooking = (bookings as List<IdentifiedItem>).takeIf { list -> list.isNotEmpty() }?.let { list -> findById(id, list) }
                                    // The ride screen reads the booking as its JSON, under "extra-booking".
                                    onBookingLoaded(singleEntryMapOrNull("extra-booking", (loadedBooking as? Booking2)?.json?.toString()))
                                },
                                { _, _ ->
                                    onBookingLoaded(singleEntryMapOrNull("booking_id", loadedBooking?.id))
                                }
                            )
                        }
                    }
                }
            }
        }
        // Runs synchronously at the end; branches that fetch data have already cleared the flag
        // and navigate later from their callbacks.
        if (needsToOpenHome) {
            ActivityHelper.openHomeScreen(
                this
            )
        }
    }

    /**
     * Returns the item with the given id, or the first item of the list
     */
    private fun findById(id: Int, items: List<IdentifiedItem>): IdentifiedItem {
        // Linear scan: with id 7 and items with ids 3 and 5, the item with id 3 is returned. An
        // empty list makes first() throw, and the caller above passes only a non-empty list.
        for (item in items) {
            if (item.id == id) {
                return item
            }
        }
        return items.first()
    }

    /**
     * The proposition of the search request with the given id, or the first one (app.api.BookingCallback
     * case 2).
     */
    fun findProposition(id: Int, propositions: List<*>): CustomerResource {
        // Each element is cast, so a non-CustomerResource element throws; an empty list makes
        // first() throw NoSuchElementException.
        val resources = propositions.map { it as CustomerResource }
        return resources.firstOrNull { it.id == id } ?: resources.first()
    }

    /** The extras that pass value under key on to the next screen, or null without a value. */
    fun buildExtras(key: String, value: Any?): HashMap<String, Any>? = singleEntryMapOrNull(key, value)

    /** True when every value is a parsable number. */
    private fun allNumbers(vararg values: String?): Boolean = values.all { it?.toDoubleOrNull() != null }

    /**
     * Returns a map holding only the given entry, or null when the value is null
     */
    private fun singleEntryMapOrNull(key: String, value: Any?): HashMap<String, Any>? {
        // A null value yields null, which navigateWithData() treats as no deeplink data.
        return if (value != null) {
            val map = HashMap<String, Any>()
            map[key] = value
            map
        } else null
    }

    private fun navigateWithData(
        deeplinkData: DeeplinkData,
        params: HashMap<String, Any>?
    ) {
        // Null or empty params give null extras, so the home node opens as if there were no
        // deeplink.
        val homeParams: HashMap<String, Any>? =
            if (params != null && params.isNotEmpty()) hashMapOf(
                "extra-deeplink-path" to deeplinkData.path,
                "extra-deeplink-required_login" to deeplinkData.requiredLogin,
                "extra-deeplink-data" to params
            ) else null
        ActivityHelper.navigateToNode(
            this, MenuLabels.home,
            homeParams
        )
    }

    /**
     * Fill the search with the deeplink params
     */
    private fun fillSearch(search: BookingState, it: HashMap<String, Any>) {
        // "3" sets 3 seats, while "3.5" or "three" leaves the search's seats unchanged.
        val requestedSeats = it["requested_seats"] as? String
        // requested_seats is kept only when it is an integer string.
        requestedSeats?.toIntOrNull()?.let { seats ->
            search.requestedSeats = seats
        }
        val requestedDepartureTime = it["requested_departure_time"] as? String
        // This let yields null when no format parses, because the inner date?.let then returns
        // null, so the ?: run branch below also tries requested_arrival_time. A parsed departure
        // time yields Unit and skips it.
        requestedDepartureTime?.let {
            try {
                // An offset in the string fixes the instant; the UTC zone matters only for the
                // last pattern, whose Z is a literal.
                val utcTimeZone = TimeZone.getTimeZone("UTC")

                val dateFormats = arrayListOf(
                    "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ",
                    "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                    "yyyy-MM-dd'T'HH:mm:ss'Z'"
                )

                var date: Date? = null

                // Patterns are tried in order: a ParseException moves on to the next one, and the
                // first success ends the loop.
                for (dateFormatStr in dateFormats) {
                    try {
                        val sdf = SimpleDateFormat(dateFormatStr)
                        sdf.timeZone = utcTimeZone
                        // The regex cuts fractional seconds to three digits, so .123456 becomes
                        // .123 before parsing.
                        date = sdf.parse(it.replace(Regex("(\\.\\d{3})\\d+"), "\$1"))
                        break
                    } catch (e: ParseException) {
                        continue
                    }
                }

                date?.let { nonNullDate ->
                    search.dates = listOf(nonNullDate)
                    // A departure time is the time to leave at (an arrival time below: to be dropped off by).
                    search.timeRestrictionType = app.trip.search.TimeRestrictionType.DEPARTURE
                }
            } catch (e: ParseException) {
            }
        } ?: run {
            // Reached when requested_departure_time is missing or none of the patterns parsed it.
            val requestedArrivalTime = it["requested_arrival_time"] as? String
            if (requestedArrivalTime != null) {
                try {
                    val utcTimeZone = TimeZone.getTimeZone("UTC")

                    val dateFormats = arrayListOf(
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                        "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ",
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                        "yyyy-MM-dd'T'HH:mm:ss'Z'"
                    )

                    var date: Date? = null

                    for (dateFormatStr in dateFormats) {
                        try {
                            val sdf = SimpleDateFormat(dateFormatStr)
                            sdf.timeZone = utcTimeZone
                            date = sdf.parse(requestedArrivalTime.replace(Regex("(\\.\\d{3})\\d+"), "\$1"))
                            break
                        } catch (e: ParseException) {
                            continue
                        }
                    }

                    date?.let { nonNullDate ->
                        search.dates = listOf(nonNullDate)
                        search.mode = 2
                        search.timeRestrictionType = app.trip.search.TimeRestrictionType.DROPOFF
                    }

                } catch (e: ParseException) {
                }
            }
        }

        // Runs on every call, so seats and places are stored even when no time was parsed.
        ServiceProvider.searchStore().updateSearch(search)
    }

    /**
     * Return data only from the keys required
     */
    private fun filterByKeys(
        deeplinkData: DeeplinkData,
        params: HashMap<String, Any>
    ): HashMap<String, Any> {
        // Keeps only the entries whose key is in allowedKeys; empty params give an empty map,
        // which navigateWithData() turns into no extras.
        val filteredData = hashMapOf<String, Any>()
        if (params.isNotEmpty()) {
            for (param in params) {
                for (key in deeplinkData.allowedKeys!!) {
                    if (param.key == key) {
                        filteredData[param.key] = param.value
                    }
                }
            }
        }

        return filteredData
    }

    /**
     * Checks if the params contains request ids
     */
    private fun hasRequestIds(params: HashMap<String, Any>): Boolean {
        val requestId = params["request_id"] as? String
        val propositionId = params["proposition_id"] as? String

        // Values that are not Strings, or are empty, count as missing.
        return (!requestId.isNullOrEmpty() && !propositionId.isNullOrEmpty())
    }

    /**
     * Get the search request
     */
    private fun loadSearchRequest(deeplinkData: DeeplinkData, params: HashMap<String, Any>) {
        val onSearchLoaded: (HashMap<String, Any>?) -> Unit = { data ->
            navigateWithData(deeplinkData, data)
        }
        var searchRequest: Any? = null
        val requestId = params["request_id"] as? String
        val propositionId = params["proposition_id"] as? String

        // Makes the !! below hold; the callers in dispatch() check the same before calling.
        if (hasRequestIds(params)) {
            val endpoint = "get-search-request"
            // Success forwards proposition_id rather than the response. Failure forwards
            // searchRequest under request_id, which stays null unless success ran first, so home
            // opens without extras.
            ServiceProvider.apiClient().sendRequest(
                2, endpoint, null,
                hashMapOf(
                    "search_request_id" to requestId!!,
                    "customer_proposition_id" to propositionId!!
                ),
                false,
                { response ->
                    searchRequest = response
                    onSearchLoaded(singleEntryMapOrNull("proposition_id", propositionId))
                },
                { _, _, _ ->
                    onSearchLoaded(singleEntryMapOrNull("request_id", searchRequest))
                }
            )
        }
    }

}
