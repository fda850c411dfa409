package app.calendar.days

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarDay

/**
 * The view of one day cell of a calendar; a click selects the day, and deselects it when
 * allowDeselect is set, and tells listener.
 */
class DayViewHolder(
    view: View,
    val day: CalendarDay,
    val listener: Listener,
    val allowDeselect: Boolean
) : RecyclerView.ViewHolder(view) {

    /**
     * Told of every change of a day's selection.
     */
    interface Listener {
        fun onDaySelected(day: CalendarDay)
        fun onDayDeselected(day: CalendarDay)
    }
}
