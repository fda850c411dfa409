package app.ui2

/**
 * How a support contact is reached.
 */
enum class ContactType {
    PHONE_NUMBER,
    EMAIL_ADDRESS,
    CONTACT_FORM
}
