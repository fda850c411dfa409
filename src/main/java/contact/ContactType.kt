package contact

/**
 * The channel a verification message goes out on.
 */
enum class ContactType {
    EMAIL
}
