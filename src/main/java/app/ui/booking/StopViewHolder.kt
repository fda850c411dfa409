package app.ui.booking

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of an itinerary's stops: the stop's marker and name.
 */
class StopViewHolder(view: View) : RecyclerView.ViewHolder(view)
