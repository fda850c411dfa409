package app.map

/**
 * Kind of a marker on the map; MapRouteFragment keeps one slot per kind and picks its icon from it.
 */
enum class MarkerType {
    NODE,
    SELECTED_NODE,
    PICKUP,
    DROPOFF,
    DEPARTURE,
    ARRIVAL,
    DEPARTURE_FIXED_LINE,
    ARRIVAL_FIXED_LINE,
    FIRST_STEP_STOP,
    PASSENGER_POSITION,
    BUS,
    BUS_HALT,
    PATH,
    TRANSIT_POINT,
    TRANSIT_STOP
}
