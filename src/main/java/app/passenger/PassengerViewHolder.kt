/*
 * Row holder carrying the context and selection listener that PassengerSeatAdapter passes to each
 * stepper.
 */
package app.passenger

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import stepper.EquipmentSelectionListener

class PassengerViewHolder(
    val context: Context, val view: View,
    val listener: EquipmentSelectionListener
) : RecyclerView.ViewHolder(view)
