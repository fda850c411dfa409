// Stand-in for a Compose runtime internal that R8 merged into the app's code (a state object);
// called members only. No job of the app reaches it.
package runtime.snapshots

/**
 * A state kept as a chain of records, newest first.
 */
interface DerivedStateMarker {
    val firstStateRecord: SnapshotRecord

    /** Makes value the newest record. */
    fun prependStateRecord(value: SnapshotRecord)

    /** The record that merges two conflicting writes, or null when they can't be merged. */
    fun mergeRecords(previous: SnapshotRecord, current: SnapshotRecord, applied: SnapshotRecord): SnapshotRecord?
}
