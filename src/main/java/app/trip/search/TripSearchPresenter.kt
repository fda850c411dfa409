/*
 * Keeps the trip search model, derives the screen's SearchState from it and runs the fixed-line
 * trip search. searchTrips stores a combined request on success, or an error request through
 * onSearchError. Both paths end in notifyView, which recomputes the state and pushes it to the map
 * fragment if that fragment is still alive. Callers such as BookingConfirmHandler write
 * searchModel.requests first, then call searchTrips or notifyView.
 */
package app.trip.search

import app.api.ApiClient
import app.api.CodedErrorForwarder
import app.api.ErrorCallback
import app.api.ResponseHandler
import app.booking.BookingState
import app.callback.ResultListener
import app.format.DateFormatter
import app.home.map.HomeMapFragment
import app.model.Customer2
import app.model.Node
import app.model.RideRequest
import app.registry.ServiceLocator
import java.lang.ref.WeakReference
import java.util.Date

class TripSearchPresenter(client: ApiClient) {

    var viewRef: WeakReference<HomeMapFragment>? = null

    val clientRef: WeakReference<ApiClient> = WeakReference(client)

    var state: SearchState = SearchState.INITIAL

    var selectedNode: Node? = null

    var searchModel: BookingState = BookingState()

    /**
     * Checks run in priority order: selected fixed-line details, node selection, propositions,
     * parameters set, destination set, departure set, and then INITIAL. For example, with no node
     * and no propositions, a departure and a destination that both have coordinates plus one date
     * give PARAMETERS_SET; mode 2 gives it even with no dates.
     */
    fun computeState(): SearchState {
        val current = searchModel

        // A selected fixed-line proposition takes precedence over everything else.
        if (current.requests.isNotEmpty()) {
            for (request in current.requests) {
                if (request.selected) {
                    val selection = request.selection
                    if (selection != null && selection is Customer2) {
                        return SearchState.FIXED_LINES_DETAILS
                    }
                }
            }
        }

        val nextState: SearchState
        if (selectedNode != null) {
            nextState = SearchState.NODE_SELECTION
        } else if (searchModel.hasPropositions()) {
            nextState = SearchState.PROPOSITIONS
        } else {
            val model = searchModel
            val destinationLocation = model.destination?.location
            if (destinationLocation != null && destinationLocation.hasCoordinates()) {
                val departureLocation = model.departure?.location
                if (departureLocation != null && departureLocation.hasCoordinates()
                    && (model.dates.isNotEmpty() || model.mode == 2)) {
                    return SearchState.PARAMETERS_SET
                }
            }

            // A destination with the departure missing, or with a departure whose location lacks
            // coordinates, gives DESTINATION_SET; a departure with a null location falls through.
            if (searchModel.destination != null) {
                val departure = searchModel.departure ?: return SearchState.DESTINATION_SET
                val departureLocation = departure.location
                if (departureLocation != null && !departureLocation.hasCoordinates()) {
                    return SearchState.DESTINATION_SET
                }
            }

            // This mirrors the destination case. Both ends with coordinates but no dates, and a
            // mode other than 2, pass every check and end at INITIAL.
            if (searchModel.departure != null) {
                val destination = searchModel.destination ?: return SearchState.DEPARTURE_SET
                val location = destination.location
                if (location != null && !location.hasCoordinates()) {
                    return SearchState.DEPARTURE_SET
                }
            }

            nextState = SearchState.INITIAL
        }

        return nextState
    }

    /**
     * first throws NoSuchElementException when no request is selected, for example after
     * onSearchError has stored an unselected request.
     */
    val selectedRequest: TripSearchRequest
        get() = searchModel.requests.first { it.selected }

    fun searchTrips(
        searchDate: Date,
        dRTPropositions: List<Any?>,
        bookingInfo: RideRequest?,
        token: String?,
        success: (String?) -> Unit,
        failure: (String, Int) -> Unit,
        errorMessage: String?,
        errorCode: Int?
    ) {
        // Replaces requests with one selected request holding both the DRT and the fixed-line
        // results; an empty merged list counts as a failed search.
        val onTripsFound: (Any?) -> Unit = { fixedLines ->
            val req = TripSearchRequest(
                date              = searchDate,
                dRTPropositions   = dRTPropositions,
                fixedLinesPropositions = fixedLines as List<Any?>,
                bookingInfo       = bookingInfo,
                errorCode         = null,
                selected          = true,
                selection         = null
            )
            searchModel.requests = DateFormatter.toPropositionList(req)
            if (req.propositions.isEmpty()) {
                // Whenever the merged list can come back empty, errorMessage and errorCode must be
                // non-null for the !! to pass.
                onSearchError(errorMessage!!, errorCode!!, failure)
            } else {
                success.invoke(token)
            }
            notifyView()
        }

        // A failed fixed-line search still ends in success when DRT propositions exist, and the
        // requests written by the caller stay as they were.
        val onSearchFailed: (String, Int) -> Unit = { _, _ ->
            if (dRTPropositions.isNotEmpty()) {
                success.invoke(token)
                notifyView()
            } else {
                onSearchError(errorMessage!!, errorCode!!, failure)
            }
        }

        val api = ServiceLocator.api
        val depVal = searchModel.departure?.location
        val destVal = searchModel.destination?.location
        val responseHandler = ResponseHandler(onTripsFound, 17)
        val errorCallback = ErrorCallback(onSearchFailed, 14)
        val params = HashMap<String, Any>()
        params["departure_datetime"] = DateFormatter.formatDate(searchDate)
        // Coordinates are sent only for ends that have a location, and search_request only when
        // bookingInfo is given.
        if (depVal != null) {
            params["departure_latitude"] = depVal.latitude
            params["departure_longitude"] = depVal.longitude
        }
        if (destVal != null) {
            params["destination_latitude"] = destVal.latitude
            params["destination_longitude"] = destVal.longitude
        }
        if (bookingInfo != null) {
            params["search_request"] = bookingInfo.id
        }
        api.sendGetRequest(
            1,
            "fixed-lines/search-trips/",
            params,
            null,
            ResultListener(responseHandler, 18),
            CodedErrorForwarder(errorCallback, 23)
        )
    }

    /**
     * Replaces all requests with one unselected error request dated with the model's first date.
     * The dates list must not be empty, since first() throws on an empty list.
     */
    fun onSearchError(error: String, code: Int, failure: (String, Int) -> Unit) {
        val e = searchModel
        e.requests = DateFormatter.toPropositionList(
            TripSearchRequest(
                date              = e.dates.first(),
                dRTPropositions   = emptyList(),
                fixedLinesPropositions = emptyList(),
                bookingInfo       = null,
                errorCode         = code,
                selected          = false,
                selection         = null
            )
        )
        failure.invoke(error, code)
        notifyView()
    }

    /**
     * The state is recomputed even when the view is gone, so it keeps matching the model.
     */
    fun notifyView() {
        state = computeState()
        val view = viewRef?.get() ?: return
        view.onStateChanged(state)
    }
}
