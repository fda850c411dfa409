package app.popup

/**
 * Shows the in-app popups that come with the user's profile.
 */
class PopupManager(val target: Any? = null)
