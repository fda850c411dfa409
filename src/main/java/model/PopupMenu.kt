// Stand-in for a type that R8 merged into the app's helpers; called members only. No job of the app
// reaches it.
package model

/**
 * A menu entry that may be turned off, standing for a number of items.
 */
interface PopupMenu {
    val enabled: Boolean
    val itemCount: Int
}
