package app.events

import app.model.Booking2

/**
 * Listener for booking and session events pushed to the home screen.
 */
interface BookingEventListener {
    fun onRideStatusChanged(bookingUpdated: Booking2?, str: String?)
    fun onMessageReceived(objectType: String?, objectId: String?)
    fun onBookingUpdated(bookingUpdated: Booking2?)
    fun onBookingCanceled(booking: Booking2?)
    fun onRefresh()
    fun onRefreshSignedIn()
}
