/*
 * Scrolls the date picker's calendar one month back when direction is 0, and one month forward for
 * any other value. The step is counted from the month captured when the listener was made, not
 * from where the calendar is when the click happens.
 */
package app.calendar

import io.ralbetia.padamvx.R
import datepicker.DatePickerView
import android.view.View
import com.kizitonwose.calendarview.CalendarView
import app.util.AppUtils

class MonthNavigationClickListener(
    private val holder: DatePickerView,
    private val calendarMonth: CalendarMonth,
    private val direction: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (direction) {
            0 -> holder.containerView.findViewById<CalendarView>(R.id.bicalendar_calendar_view)
                .smoothScrollToMonth(calendarMonth.yearMonth.plusMonths(-1L))

            else -> holder.containerView.findViewById<CalendarView>(R.id.bicalendar_calendar_view)
                .smoothScrollToMonth(calendarMonth.yearMonth.plusMonths(1))
        }
    }
}
