/*
 * Opens the booking detail for a cancelled row through the holder's listener on click. actionId 0
 * (DETAIL_MODE) and every other value call the same showBookingDetail, so the 0 and 1 passed by
 * BookingListAdapter behave alike.
 */
package app.bookings.history

import android.view.View
import app.model.Booking2

/**
 * écouteur d'evenement concernant les réservations annulées
 */
class CancelledBookingClickListener(val holder: CancelledBookingViewHolder, val booking: Booking2, val actionId : Int): View.OnClickListener {

    override fun onClick(v: View) {
        when(actionId){
            DETAIL_MODE -> {
                holder.listener.showBookingDetail(booking)
            }
            else -> {
                holder.listener.showBookingDetail(booking)

            }
        }
    }
    companion object {
        private const val DETAIL_MODE = 0
    }
}
