package app.settings2

/**
 * How users sign in, read from the regional "login_type"; in-app messages read their
 * "notification_type" with it too. EMAIL, the first, is the default.
 */
enum class LoginType(val value: String) {
    EMAIL("EMAIL"),
    INFORMATION("INFORMATION"),
}
