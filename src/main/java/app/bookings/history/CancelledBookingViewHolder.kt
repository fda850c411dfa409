package app.bookings.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 *Permet la gestion des réservations annulées
 */
class CancelledBookingViewHolder(val container: View, val listener: BookingActionListener) : RecyclerView.ViewHolder(container)
