package app.model

/**
 * A passenger's state on a booking, read from "passenger_status". INITIAL, the first, is the
 * default.
 */
enum class BookingStatus(val value: String) {
    INITIAL("INITIAL"),
    DROPPED_OFF("DROPPED_OFF"),
}
