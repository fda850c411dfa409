package model

/**
 * An item known by its id, such as one of the user's bookings.
 */
interface IdentifiedItem {
    val id: Int
}
