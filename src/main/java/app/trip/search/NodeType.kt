package app.trip.search

/**
 * Where a place suggestion comes from. Its name is stored as a saved suggestion's
 * "position_type", and its ordinal picks how the suggestion list shows it and what a tap on it
 * does: 0 a stop, 1 a Google place (geocoded on a tap), 2 a history entry, 3 the user's current
 * location, 4 an address of no source of its own (shown, not picked), 5 a favourite address.
 */
enum class NodeType {
    NODE,
    GOOGLE,
    HISTORY,
    GEOLOCATION,
    ADDRESS,
    FAVORITE,
}
