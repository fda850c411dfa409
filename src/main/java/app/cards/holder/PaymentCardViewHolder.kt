package app.cards.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cardlist.CardManageListener

/**
 * A saved payment method row (card or SEPA account); its favourite toggle and delete button
 * report to listener.
 */
class PaymentCardViewHolder(
    val context: Context,
    val container: View,
    val listener: CardManageListener
) : RecyclerView.ViewHolder(container)
