// Stand-in for a Compose runtime internal that R8 merged into the app's code (a persistent list);
// called members only. No job of the app reaches it.
package runtime.collections

/**
 * A list that is never changed in place; [adding] gives a new list with one more element.
 */
interface SnapshotList : List<Any?> {
    fun adding(element: Any?): SnapshotList
}
