// Stand-in for a Kotlin coroutines type (the coroutine context) copied into the app under an
// unrelated name; called members only. No job of the app reaches it.
package app.coroutines

import app.function.BinaryAction

/**
 * A coroutine context: a set of elements, each under its own key.
 */
interface ProfileInfo {
    /** The element under key, or null. */
    operator fun <E : SnapshotCreator> get(key: MenuItemClickListener): E?

    /** Folds the elements from the oldest, starting with initial. */
    fun <R> fold(initial: R, operation: BinaryAction<R, SnapshotCreator, R>): R

    /** This context with the elements of context added (theirs replace ours under the same key). */
    fun plus(context: ProfileInfo): ProfileInfo

    /** This context without the element under key. */
    fun minusKey(key: MenuItemClickListener): ProfileInfo
}
