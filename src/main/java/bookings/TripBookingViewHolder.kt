package bookings

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of a booking proposition (date, pickup and drop-off timeline) in a checkout list.
 */
class TripBookingViewHolder(val context: Context, val container: View) : RecyclerView.ViewHolder(container)
