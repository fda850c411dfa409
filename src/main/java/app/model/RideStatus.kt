package app.model

/**
 * A booking's ride state, read from "status". INITIAL, the first, is the default.
 */
enum class RideStatus(val value: String) {
    INITIAL("INITIAL"),
    DROPPED_OFF("DROPPED_OFF"),
    CANCELED_BY_DRIVER("CANCELED_BY_DRIVER"),
}
