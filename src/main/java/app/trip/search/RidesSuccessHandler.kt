package app.trip.search

import app.format.DateFormatter
import app.model.RideRequest
import app.territory.TerritoryManager
import java.util.Date

/**
 * Success handler of a single-date ride search: takes the parsed reply (the request info, the
 * requested node, the proposed rides and the server message) and stores the proposals as the
 * search's request. With fixed lines on, the fixed-line trips are searched first and added to it.
 * onSuccess then gets the message; onError gets a failure of the fixed-line search when there
 * is nothing to show.
 */
class RidesSuccessHandler(
    val presenter: TripSearchPresenter,
    val date: Date,
    val onSuccess: (String?) -> Unit,
    val onError: (String, Int) -> Unit
) : (Any?, Any?, Any?, Any?) -> Unit {

    override fun invoke(bookingInfo: Any?, standardNode: Any?, proposed: Any?, message: Any?) {
        val propositions = proposed as List<Any?>
        if (TerritoryManager.current.booking.fixedLines.enabled) {
            presenter.searchTrips(date, propositions, bookingInfo as RideRequest, message as String?,
                onSuccess, onError, null, null)
        } else {
            presenter.searchModel.requests = DateFormatter.toPropositionList(
                TripSearchRequest(date, propositions, emptyList(), bookingInfo as RideRequest, null, true, null)
            )
            onSuccess.invoke(message as String?)
            presenter.notifyView()
        }
    }
}
