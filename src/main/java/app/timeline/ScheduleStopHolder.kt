package app.timeline

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Stop row of a fixed-line timetable (the rows between are ScheduleRowHolder).
 */
class ScheduleStopHolder(val container: View) : RecyclerView.ViewHolder(container)
