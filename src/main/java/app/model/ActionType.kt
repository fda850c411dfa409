package app.model

/**
 * What opening an in-app message does, read from "action_type". NONE, the first, is the default.
 */
enum class ActionType(val value: String) {
    NONE("NONE"),
    BOOKING_DETAIL("BOOKING_DETAIL"),
    BOOKING_LIST("BOOKING_LIST"),
}
