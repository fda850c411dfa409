package app.bookings.history

import android.util.Log

/**
 * What the rides tabs do with the error of a bookings request (its message): the list stays as it
 * was and the error goes to the log.
 */
fun Any?.handleError() {
    Log.w("RidesTabs", "Bookings request failed: $this")
}
