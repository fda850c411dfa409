package P2

import app.trip.search.SessionManager
import java.text.DateFormat
import java.util.Date

/**
 * Helpers shared by the ride screens and the request layer.
 */
object DateFormatter {
    /**
     * Ends the session the backend no longer accepts: the token and profile are cleared.
     */
    @JvmStatic
    fun reset(manager: SessionManager) {
        manager.logout(true)
    }

    /**
     * The date in the device locale, in the java.text.DateFormat [style] (0 full, 1 long,
     * 2 medium, 3 short).
     */
    @JvmStatic
    fun formatDate(date: Date, style: Int = DateFormat.MEDIUM): String =
        DateFormat.getDateInstance(style).format(date)

    /** The day of [date] written out in full, weekday included, in the device locale. */
    @JvmStatic
    fun formatDay(date: Date): String = DateFormat.getDateInstance(DateFormat.FULL).format(date)

    /** The time of day of [date], hours and minutes, in the device locale; empty without a date. */
    @JvmStatic
    fun formatTime(date: Date?): String = if (date == null) "" else DateFormat.getTimeInstance(DateFormat.SHORT).format(date)
}
