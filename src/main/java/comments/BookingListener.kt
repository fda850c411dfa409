package comments

import app.model.Booking2
import app.model.Customer2

/**
 * Told when a sheet that edits a booking (its comment, its passengers) has changed the booking or
 * its customer.
 */
interface BookingListener {
    fun onBookingUpdated(booking: Booking2?)
    fun onCustomerUpdated(customer: Customer2?)
}
