// Stand-in for a Compose runtime internal that R8 merged into the app's code (a small persistent
// list); called members only. No job of the app reaches it.
package runtime.collections

/**
 * A SnapshotList over a copied list; [EMPTY] holds nothing.
 */
class SmallSnapshotList(private val items: List<Any?>) : SnapshotList, List<Any?> by items {
    override fun adding(element: Any?): SnapshotList = SmallSnapshotList(items + element)

    companion object {
        @JvmField val EMPTY: SnapshotList = SmallSnapshotList(emptyList())
    }
}
