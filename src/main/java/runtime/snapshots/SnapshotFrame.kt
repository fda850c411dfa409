// Stand-in for a Compose runtime internal that R8 merged into the app's code (a snapshot);
// called members only. No job of the app reaches it.
package runtime.snapshots

/**
 * A view of all states; [observer] is told of every state read while it is set.
 */
class SnapshotFrame(private val id: Int) {
    var observer: ((Any?) -> Any?)? = null

    fun id(): Int = id

    fun readObserver(): ((Any?) -> Any?)? = observer

    /** Called once a record written in this snapshot is filled in; nothing waits on it here. */
    fun notifyInitialized() {}
}
