package app.ui.booking

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of a fixed-line leg on a journey card.
 */
class FixedLineViewHolder(val container: View) : RecyclerView.ViewHolder(container)
