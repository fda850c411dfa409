// Stand-in for a Kotlin coroutines type (the coroutine context) copied into the app under an
// unrelated name (a context key); called members only. No job of the app reaches it.
package app.coroutines

/**
 * The key an element of a coroutine context is found by.
 */
interface MenuItemClickListener
