package app.trip.search

import app.model.Location2

/**
 * A place the user can pick as departure or arrival: a stop (Node) or an address (Location2).
 *
 * A stop names its kind nodeType, its location position and its history marker markHistory; an
 * address names them type, self and markAsHistory. Each pair defaults to the other, so an
 * implementer overrides one of each pair.
 */
interface Item {
    val name: String

    var nodeType: NodeType
        get() = type
        set(value) { type = value }

    var type: NodeType
        get() = nodeType
        set(value) { nodeType = value }

    val position: Location2 get() = self

    val self: Location2 get() = position

    /** The place's location, the same as position and self. */
    val location: Location2 get() = self

    /** A stop's id; -1 for an address. */
    val cachedId: Int get() = -1

    fun markHistory(): Unit = markAsHistory()

    fun markAsHistory(): Unit = markHistory()

    fun place(): Location2 = location

    fun itemId(): Int = cachedId
}
