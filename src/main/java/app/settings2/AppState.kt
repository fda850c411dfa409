package app.settings2

/**
 * Whether this app version is still supported, read from the regional "app_state". UP_TO_DATE, the
 * first, is the default.
 */
enum class AppState(val value: String) {
    UP_TO_DATE("UP_TO_DATE"),
}
