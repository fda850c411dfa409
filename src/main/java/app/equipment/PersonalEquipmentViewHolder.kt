package app.equipment

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import stepper.EquipmentSelectionListener

/**
 * A personal equipment row: its label and the stepper choosing how many the passenger takes.
 */
class PersonalEquipmentViewHolder(
    val context: Context,
    val container: View,
    val listener: EquipmentSelectionListener
) : RecyclerView.ViewHolder(container) {
    /** The stepper's start count for an equipment with no priced categories. */
    val defaultQuantity = 0
}
