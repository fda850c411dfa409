package app.talmetra

import app.model.Booking2

/**
 * Callbacks of the ride panels (rate-last-ride form, ride details sheet).
 */
interface RideDetailsCallbacks {
    fun onBookingRated(bookingRated: Booking2)

    /** The rating form was closed without rating. */
    fun onDismiss() {}

    /** The sheet showing the ride was expanded. */
    fun onRideSheetExpanded() {}
}
