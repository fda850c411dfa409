package models

/**
 * A passenger profile of the operator (standard, child, ...) with the number of passengers of that
 * profile the user chose.
 */
data class PassengerProfile(var profileId: Int, var name: String, var count: Int)
