package app.model

/**
 * The subscription state of a contact notified of the user's rides, read from
 * "notify_contact_subscription_status_display".
 */
enum class Level2(val value: String) {
    PENDING("PENDING"),
    INFORMED("INFORMED"),
}
