/*
 * Click listener for past-booking rows and their rating button, holding the bound booking and an
 * UpcomingRideMapHolder. actionId 0 (RATING_MODE) and any other value both call showBookingDetail
 * on the holder's listener.
 */
package app.bookings.history

import android.view.View
import app.model.Booking2

/**
 * écouteur d'evenement concernant les réservations passées
 */
class PastBookingClickListener(val holder: UpcomingRideMapHolder, val booking: Booking2, val actionId : Int): View.OnClickListener {

    override fun onClick(v: View) {
        when(actionId){
            RATING_MODE -> {
                holder.listener.showBookingDetail(booking)
            }
            else -> {
                holder.listener.showBookingDetail(booking)

            }
        }
    }
    companion object {
        private const val RATING_MODE = 0
    }
}
