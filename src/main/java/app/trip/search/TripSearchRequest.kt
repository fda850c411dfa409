/*
 * Holds one search result: its date, the DRT and fixed-line propositions, the booking info, an
 * error code, and whether and what is selected.
 */
package app.trip.search

import app.model.RideRequest
import app.proposition.CustomerResource
import app.util.PropositionComparator
import java.util.Date

class TripSearchRequest(
    val date: Date,

    val dRTPropositions: List<Any?>,

    val fixedLinesPropositions: List<Any?> = emptyList(),

    val bookingInfo: RideRequest? = null,

    val errorCode: Int? = null,

    var selected: Boolean = false,

    var selection: CustomerResource? = null

) {
    // DRT and fixed-line propositions merged into one sorted list.
    val propositions: ArrayList<Any>
        get() {
            // A new list is built on every read. With zero or one entries it is returned unsorted;
            // otherwise PropositionComparator orders it.
            val all = ArrayList<Any>(dRTPropositions as List<Any>)
            all.addAll(fixedLinesPropositions as List<Any>)
            if (all.size > 1) {
                all.sortWith(PropositionComparator(15))
            }
            return all
        }
}
