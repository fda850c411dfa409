package app.settings2

/**
 * The user id scheme for remote notifications, read from "remote_notification_user_id". ID, the
 * first, is the default.
 */
enum class IdType(val value: String) {
    ID("ID"),
}
