// Stand-in for a type that R8 merged into the app's helpers; called members only. No job of the app
// reaches it.
package model

/**
 * An item that stands for a number of units.
 */
interface CountedItem {
    val count: Int
}
