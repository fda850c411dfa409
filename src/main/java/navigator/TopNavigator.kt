package navigator

/**
 * Opens the user's own node from the drawer header.
 */
interface TopNavigator {
    fun navigateToHome()
}
