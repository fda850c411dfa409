package app.ratings

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A rating row: a category name and its stars.
 */
class RateViewHolder(view: View) : RecyclerView.ViewHolder(view)
