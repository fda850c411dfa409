package app.trip.search

/**
 * Where the user's ride search stands on the home map, from nothing chosen to the propositions.
 * HomeMapFragment.onStateChanged switches on the ordinals, so the order is the one its branches take.
 */
enum class SearchState {
    INITIAL,
    NODE_SELECTION,
    DEPARTURE_SET,
    DESTINATION_SET,
    PARAMETERS_SET,
    PROPOSITIONS,
    FIXED_LINES_DETAILS,
}
