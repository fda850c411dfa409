package app.deeplink

/**
 * The deep links the app opens: the link's path, the query keys it takes and whether it needs a
 * signed-in user. DeeplinkDispatcher handles each by its position in this list, so the order
 * matters.
 */
enum class DeeplinkData(val path: String, val allowedKeys: List<String>?, val requiredLogin: Boolean) {
    /** Opens the reset password screen with the link's token. */
    RESET_PASSWORD("reset-password", listOf("token"), false),

    /** Fills the ride search from addresses or coordinates, seats and a time. */
    SEARCH(
        "search",
        listOf(
            "departure_address", "destination_address", "departure_latitude", "departure_longitude",
            "destination_latitude", "destination_longitude", "departure_display_name", "arrival_display_name",
            "requested_seats", "requested_departure_time", "requested_arrival_time", "request_id", "proposition_id"
        ),
        false
    ),

    /** Loads a stored search request and shows its proposition. */
    SEARCH_REQUEST("search-request", listOf("request_id", "proposition_id"), false),

    /** Opens one of the user's bookings. */
    BOOKING("booking", listOf("booking_id", "reservation_id"), true),

    /** Any other link: the start page. */
    HOME("home", emptyList(), false);

    /** The path, as the start page compares it. */
    val value: String get() = path
}
