package app.sort

import app.trip.search.TripSearchRequest

/**
 * Orders the multi-date search answers by their date, earliest first.
 */
class SearchResponseComparator(val kind: Int) : Comparator<TripSearchRequest> {
    override fun compare(a: TripSearchRequest, b: TripSearchRequest): Int = a.date.compareTo(b.date)
}
