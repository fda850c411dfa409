/*
 * Holds a calendar day row's view with its context and equipment selection listener, plus a fixed
 * limit of 5.
 */
package app.calendar.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import stepper.EquipmentSelectionListener

class CalendarDayViewHolder(
    val context: Context,
    val view: View,
    val listener: EquipmentSelectionListener
) : RecyclerView.ViewHolder(view) {

    val limit = 5
}
