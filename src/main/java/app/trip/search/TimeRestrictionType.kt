package app.trip.search

/**
 * How a searched time is read; the name is sent as time_restriction_type. [resourceName] names
 * the string resource of its label.
 */
enum class TimeRestrictionType(val resourceName: String) {
    /** Leave at the time. */
    DEPARTURE("LABEL_START_AT"),

    /** Be picked up at the time. */
    PICKUP("LABEL_START_AT"),

    /** Be dropped off by the time. */
    DROPOFF("LABEL_ARRIVE_AT")
}
