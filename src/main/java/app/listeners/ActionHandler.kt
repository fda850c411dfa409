package app.listeners

/**
 * A screen that handles the actions of the views it hosts (told by the clicked view's tag) and
 * shows their errors.
 */
interface ActionHandler {
    fun handleAction(tag: String?) {}

    fun showError(str: String)
}
