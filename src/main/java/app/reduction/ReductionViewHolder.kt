/*
 * Holds one reduction row's view together with the context, selection list and listener that
 * ReductionAdapter binds against.
 */
package app.reduction

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.DiscountOffer
import stepper.EquipmentSelectionListener

internal class ReductionViewHolder(
    val context: Context,
    val container: View,
    val reductionsInfo: List<DiscountOffer>,
    val listener: EquipmentSelectionListener
) : RecyclerView.ViewHolder(container)
