package app.holders

/**
 * A dismissable view's click target: the analytics category of its screen and the controller
 * whose view the click hides.
 */
class ViewEventHolder(val category: Any?, val controller: Any?)
