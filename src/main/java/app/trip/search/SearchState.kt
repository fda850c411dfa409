package app.trip.search

/**
 * Where the user's ride search stands on the home map, from nothing chosen to the propositions.
 */
enum class SearchState {
    INITIAL,
    DEPARTURE_SET,
    DESTINATION_SET,
    PARAMETERS_SET,
    PROPOSITIONS,
    NODE_SELECTION,
    FIXED_LINES_DETAILS,
}
