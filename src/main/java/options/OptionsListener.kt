package options

import app.model.Booking2

/**
 * The booking options of an upcoming ride: cancel it, change its date, passengers or comment.
 */
interface OptionsListener {
    fun onCancelRideClicked()
    fun onEditDateRequested()
    fun onEditPassengersRequested()
    fun onEditBookingRequested(booking: Booking2?)
    fun onEditCommentRequested(booking: Booking2, eventLabel: String?)
    /** The user confirmed cancelling the booking with this code. */
    fun onConfirmCancel(bookingCode: String?, eventLabel: String?)
}
