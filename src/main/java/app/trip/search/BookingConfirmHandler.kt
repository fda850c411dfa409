/*
 * Callback run once a booking request is confirmed. It stores the demand-responsive propositions
 * in the presenter's search model as one selected request. It then either asks the presenter to
 * add fixed-line results through searchTrips, or reports success and refreshes the view at once.
 * The success and failure callbacks it was built with are handed on unchanged.
 */
package app.trip.search

import app.format.DateFormatter
import app.model.RideRequest
import app.proposition.CustomerResource
import app.territory.TerritoryManager
import java.util.Date

class BookingConfirmHandler(
    val presenter: TripSearchPresenter,
    val requestDate: Date,
    val success: (String?) -> Unit,
    val failure: (String, Int) -> Unit
) : (RideRequest, CustomerResource, List<Any?>, String?) -> Unit {

    override fun invoke(
        bookingInfo: RideRequest,
        selection: CustomerResource,
        dRTPropositions: List<Any?>,
        token: String?
    ) {
        val e = presenter.searchModel

        // The request is written before any fixed-line search, so computeState already sees the
        // DRT propositions; searchTrips replaces requests again when its results arrive.
        e.requests = DateFormatter.toPropositionList(
            TripSearchRequest(
                date              = requestDate,
                dRTPropositions   = dRTPropositions,
                fixedLinesPropositions = emptyList(),
                bookingInfo       = bookingInfo,
                errorCode         = null,
                selected          = true,
                selection         = null
            )
        )

        // Fixed lines are searched as well when the territory allows it.
        if (TerritoryManager.current.booking.fixedLines.enabled) {
            presenter.searchTrips(
                searchDate      = requestDate,
                dRTPropositions = dRTPropositions,
                bookingInfo     = bookingInfo,
                token           = token,
                success         = success,
                failure         = failure,
                errorMessage    = null,
                errorCode       = null
            )
        } else {
            // Here success gets the token, and notifyView recomputes the state from the requests
            // just stored.
            success.invoke(token)
            presenter.notifyView()
        }
    }
}
