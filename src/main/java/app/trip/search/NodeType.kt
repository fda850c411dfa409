package app.trip.search

/**
 * Where a place suggestion comes from. Its name is stored as a saved suggestion's
 * "position_type", and its ordinal picks how the suggestion list shows it.
 */
enum class NodeType {
    NODE,
    GOOGLE,
    GEOLOCATION,
    FAVORITE,
    HISTORY,
}
