package settings

/**
 * The screen that lists the user's notification preference groups and receives their changes.
 */
interface NotificationSettingsView
