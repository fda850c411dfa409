package app.credits

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.territory.TerritoryManager

/**
 * A credit pack row of the credits shop; activity is the shop screen its clicks report to.
 */
class CreditViewHolder(
    val context: Context,
    val container: View,
    val activity: CreditSelectionListener
) : RecyclerView.ViewHolder(container) {
    /** The territory's payment currency the pack prices are shown in. */
    val currency: String? = TerritoryManager.getTerritoryId()
}
