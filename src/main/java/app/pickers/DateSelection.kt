package app.pickers

import app.calendar.CalendarDay

/**
 * A day picked in a calendar.
 */
class DateSelection(val date: CalendarDay)
