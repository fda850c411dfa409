// Stand-in for a Kotlin coroutines type (the coroutine context) copied into the app under an
// unrelated name (a context element); called members only. No job of the app reaches it.
package app.coroutines

/**
 * One element of a coroutine context, itself a context holding only it.
 */
interface SnapshotCreator : ProfileInfo {
    val key: MenuItemClickListener
}
