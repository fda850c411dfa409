// Stand-in for a class of the month-calendar view library (not served): a day cell's data;
// called members only.
package app.calendar

import org.threeten.bp.LocalDate

/**
 * A day of a month page: its [date], and its [owner], the month it belongs to (1 the previous
 * month, an in-date; 2 the page's month; 3 the next month, an out-date).
 */
data class CalendarDay(val date: LocalDate, val owner: Int) {
    val day: Int get() = date.dayOfMonth
}
