/*
 * Lists reduction offers one row each and gives every row a Stepper for choosing how many
 * passengers use that offer. onCreateViewHolder inflates the row and hands the holder the
 * selection list and listener. onBindViewHolder reads the offer's current count from the holder's
 * list and caps the stepper at remainingAmount, which ReductionDialog rewrites before asking for a
 * rebind.
 */
package app.reduction

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.DiscountOffer
import app.model.Offer
import component.Stepper
import extensions.setGone
import extensions.setVisible
import io.ralbetia.padamvx.R
import stepper.EquipmentSelectionListener

internal class ReductionAdapter(
    val context: Context,
    val reductions: List<Offer>,
    var reductionInfos: List<DiscountOffer>,
    var remainingAmount: Int,
    val listener: EquipmentSelectionListener
) : RecyclerView.Adapter<ReductionViewHolder>() {

    override fun getItemCount(): Int {
        return reductions.size
    }

    override fun onBindViewHolder(holder: ReductionViewHolder, position: Int) {
        val reduction = reductions[position]
        holder.apply {
            container.findViewById<TextView>(R.id.reductionTitle).text = reduction.name
            // Find the reduction selected number
            val numberOfSelectedReductionForOffer = reductionsInfo.firstOrNull {
                // Matches a selection by discountProfileId against the offer id; an offer with no
                // entry starts at 0.
                it.discountProfileId == reduction.id
            }?.passengersNumber ?: 0
            container.findViewById<TextView>(R.id.tv_not_available).setGone()
            container.findViewById<LinearLayout>(R.id.view_plus_or_minus_reduction_schemes).setVisible()
            // A new Stepper is built on every bind, so a notifyDataSetChanged after a count or cap
            // change redraws each row with fresh values.
            Stepper(
                context,
                container.findViewById<LinearLayout>(R.id.view_plus_or_minus_reduction_schemes),
                min = 0,
                max = remainingAmount,
                count = numberOfSelectedReductionForOffer,
                tag = reduction.id.toString(),
                listener = listener
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReductionViewHolder {
        return ReductionViewHolder(
            context,
            LayoutInflater.from(context).inflate(R.layout.view_reduction_selection, parent, false),
            reductionInfos,
            listener
        )
    }
}
