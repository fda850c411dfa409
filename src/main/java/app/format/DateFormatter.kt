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

    /** The day of date at the time of day of time, in the device's time zone. */
    @JvmStatic
    fun combineDateAndTime(date: Date, time: Date): Date {
        val day = java.util.Calendar.getInstance().apply { this.time = date }
        val clock = java.util.Calendar.getInstance().apply { this.time = time }
        day.set(java.util.Calendar.HOUR_OF_DAY, clock.get(java.util.Calendar.HOUR_OF_DAY))
        day.set(java.util.Calendar.MINUTE, clock.get(java.util.Calendar.MINUTE))
        day.set(java.util.Calendar.SECOND, 0)
        day.set(java.util.Calendar.MILLISECOND, 0)
        return day.time
    }

    /** The search's dates for one date. */
    @JvmStatic
    fun toApiDateFormat(date: Date): List<Date> = listOf(date)

    /** The requests of a search answered for one date. */
    @JvmStatic
    fun toPropositionList(request: TripSearchRequest): List<TripSearchRequest> = listOf(request)
}
