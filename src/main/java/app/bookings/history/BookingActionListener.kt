package app.bookings.history

import app.model.Booking2

/**
 * Screen behind a bookings list: opens the detail of the tapped booking. Each list implements the
 * form its rows give.
 */
interface BookingActionListener {
    /** A past or cancelled booking row (or its button) was tapped. */
    fun showBookingDetail(booking: Booking2) {}

    /** A booking's mini-map was tapped: opens its detail like a tap on the row. */
    fun onBookingSelected(booking: Booking2) {
        showBookingDetail(booking)
    }

    /** An upcoming booking row was tapped. */
    fun openBookingDetails(booking: Booking2) {}

    /** A row of the upcoming list (drawn with [PastRideMapHolder]) was tapped. */
    fun onBookingClicked(booking: Booking2) {
        openBookingDetails(booking)
    }
}
