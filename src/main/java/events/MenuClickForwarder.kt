// Stand-in for an appcompat internal that R8 merged into the app's code (the item click listener a
// toolbar sets on its menu view); called members only. No job of the app reaches it.
package events

/**
 * The menu view's item click listener of the toolbar [target].
 */
class MenuClickForwarder(val target: Any)
