package cards

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of a saved payment method (card or SEPA account).
 */
class CardViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view)
