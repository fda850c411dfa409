package app.model2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.territory.TerritoryManager
import io.ralbetia.padamvx.R
import app.util.AppUtils

/**
 * Row of a ticket line (name and price) in a checkout list.
 */
class TicketViewHolder(val container: View) : RecyclerView.ViewHolder(container) {

    /**
     * Shows the line's name and its total price (weight) in the territory's currency.
     */
    fun bindTicket(fee: Option) {
        container.findViewById<TextView>(R.id.tv_ticket_name)?.text = fee.name
        container.findViewById<TextView>(R.id.tv_ticket_price)?.text =
            AppUtils.formatPrice(fee.weight.toString(), TerritoryManager.getTerritoryId())
    }

    /**
     * Ties the row's remove button to this line.
     */
    fun bindRemoval(fee: Option) {
        container.findViewById<View>(R.id.btn_remove_ticket)?.tag = fee
    }
}
