// Stand-in for a Compose runtime internal that R8 merged into the app's code (a state record);
// called members only. No job of the app reaches it.
package runtime.snapshots

/**
 * One version of a state's value, written in the snapshot [snapshotId]; [next] is the older one.
 */
abstract class SnapshotRecord {
    var snapshotId: Int = 0
    var next: SnapshotRecord? = null

    /** Copies value's content into this record. */
    abstract fun assign(value: SnapshotRecord)

    /** A new empty record of the same kind. */
    abstract fun create(): SnapshotRecord
}
