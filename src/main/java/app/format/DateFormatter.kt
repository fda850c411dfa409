package app.format

import app.trip.search.TripSearchRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the backend takes them, and the search requests built from an answer.
 */
object DateFormatter {
    /** ISO-8601 with the offset, as the backend reads it: 2024-05-01T10:00:00+02:00. */
    @JvmStatic
    fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(date)

    /** The search's dates for one date. */
    @JvmStatic
    fun toApiDateFormat(date: Date): List<Date> = listOf(date)

    /** The requests of a search answered for one date. */
    @JvmStatic
    fun toPropositionList(request: TripSearchRequest): List<TripSearchRequest> = listOf(request)
}
