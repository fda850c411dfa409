package propositionlist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.DiscountItem
import io.ralbetia.padamvx.R
import ui.payment.PropositionListener

/**
 * A row of a list of reductions: its name and what it takes off. selectable rows keep their
 * remove button.
 */
class PropositionViewHolder(
    val container: View,
    val listener: PropositionListener?,
    val selectable: Boolean
) : RecyclerView.ViewHolder(container) {

    fun bindTitle(item: DiscountItem) {
        container.findViewById<TextView>(R.id.txtPromoRequired).text = item.price.name
    }

    /**
     * The percentage taken off when the reduction has one, else the amount.
     */
    fun bindDetails(item: DiscountItem) {
        val details = if (item.percentageDiscount >= 0) "-${item.percentageDiscount}%" else "-${item.totalDiscount}"
        container.findViewById<TextView>(R.id.txtRegisterPromotionCode).text = details
    }
}
