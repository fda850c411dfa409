package menu

/**
 * Asked to bring the user back to the home screen once a flow opened over it is done.
 */
interface NavigationListener {
    fun returnToHome()

    /**
     * The same return, when the flow could not finish as planned.
     */
    fun returnToHomeFallback()
}
