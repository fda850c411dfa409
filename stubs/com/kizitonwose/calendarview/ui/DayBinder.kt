// Stand-in for the month-calendar view library's day binder (com.kizitonwose.calendarview.ui, not
// served); called members only.
package com.kizitonwose.calendarview.ui

import android.view.View
import app.calendar.CalendarDay

/** Makes the holder of a day cell's view, then fills it for each day shown. */
interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}
