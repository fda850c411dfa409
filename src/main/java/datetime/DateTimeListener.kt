package datetime

import app.calendar.CalendarDay

/**
 * Told by a date picker when its selected dates change: onDateClicked for the day the user
 * touched, then onDatesChanged.
 */
interface DateTimeListener {
    fun onDatesChanged(day: CalendarDay?)
    fun onDateClicked(day: CalendarDay?)
}
