// Stand-in for a type that R8 merged into the app's helpers; called members only. No job of the app
// reaches it.
package model

/**
 * An item that is done; lists of them are checked for completion.
 */
interface CompletedItem
