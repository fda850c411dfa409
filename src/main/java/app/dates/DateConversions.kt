package app.dates

import app.calendar.CalendarDay
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import java.util.Date

/**
 * Conversions between the calendar's days and java dates.
 */
object DateConversions {
    /** The start of the day, in the device's time zone. */
    fun toSqlDate(day: CalendarDay): Date =
        DateTimeUtils.toDate(day.date.atStartOfDay(ZoneId.systemDefault()).toInstant())
}
