// Stand-in for a type that R8 merged into the app's helpers; called members only. No job of the app
// reaches it.
package model

/**
 * An item with a price.
 */
interface PricedItem {
    val amount: Double
}
