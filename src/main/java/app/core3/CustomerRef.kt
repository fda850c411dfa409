package app.core3

/**
 * The signed-in person as the account screens see them: a passenger (Customer) or a driver
 * (UserProfile), with their names and contact details.
 */
interface CustomerRef {
    var firstName: String
    var lastName: String
    var email: String
    var phoneNumber: String
}
