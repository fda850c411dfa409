// Stand-in for a Compose runtime internal that R8 merged into the app's code (the snapshot
// functions); called members only. No job of the app reaches it.
package runtime.snapshots

/**
 * One global snapshot in which every state's newest record is the current one.
 */
object SnapshotOps {
    val lock = Any()
    private val global = SnapshotFrame(1)

    fun currentSnapshot(): SnapshotFrame = global

    /** The record of a state that snapshot sees: its newest. */
    fun current(record: SnapshotRecord, snapshot: SnapshotFrame): SnapshotRecord = record

    /** Same as current, for the state that owns record. */
    fun readable(record: SnapshotRecord, state: DerivedStateMarker, snapshot: SnapshotFrame): SnapshotRecord = record

    /** A new record for state, made its newest, to be written in snapshot. */
    fun newWritableRecord(record: SnapshotRecord, state: DerivedStateMarker, snapshot: SnapshotFrame): SnapshotRecord {
        val created = record.create()
        created.snapshotId = snapshot.id()
        created.next = state.firstStateRecord
        state.prependStateRecord(created)
        return created
    }

    /** Runs block with readObserver told of every state read, besides any observer already set. */
    fun <T> observe(readObserver: (Any?) -> Any?, block: () -> T): T {
        val previous = global.observer
        global.observer = if (previous == null) readObserver else { state -> previous(state); readObserver(state) }
        try {
            return block()
        } finally {
            global.observer = previous
        }
    }
}
