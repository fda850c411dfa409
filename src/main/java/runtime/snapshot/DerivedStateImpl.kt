/*
 * Caches a calculated value per snapshot and recomputes it only when the states it read have
 * changed. Reading value reports the read, picks the record visible to the current snapshot and
 * passes it to updateState. updateState reuses that record while its stored hash matches;
 * otherwise it runs the calculation and writes a new DerivedStateRecord under SnapshotOps.lock.
 * Registered observer pairs are called around each calculation.
 */
@file:Suppress("UNCHECKED_CAST")

package runtime.snapshot

import app.actions.DeferredCallback
import app.calculation.CalculationLambda
import app.utils.AppUtils
import runtime.collections.SmallSnapshotList
import runtime.collections.SnapshotList
import runtime.snapshots.DerivedStateMarker
import runtime.snapshots.SnapshotFrame
import runtime.snapshots.SnapshotOps
import runtime.snapshots.SnapshotRecord
import java.util.HashSet

/**
 * Implementation of a derived state.
 */
class DerivedStateImpl<T>(calculation: CalculationLambda) : DerivedStateMarker,
    ReadableState<T> {
    val calculation: () -> Any? = calculation
    var current: DerivedStateRecord = DerivedStateRecord()

    /**
     * Returns [record] if its value is still valid, otherwise recalculates it while collecting the states it reads.
     */
    fun updateState(record: DerivedStateRecord, snapshot: SnapshotFrame, calculation: () -> Any?): DerivedStateRecord {
        // A null stateValue never counts as cached, so a calculation that returns null runs again
        // on every read.
        if (record.stateValue != null && record.calculationHash == record.calculateHash(this, snapshot)) {
            return record
        }
        val readStates = HashSet<DerivedStateMarker>()
        val observers: List<*> = (defaultDebugMeta.r() as SnapshotList?) ?: SmallSnapshotList.EMPTY
        // The first function of each pair runs before the calculation and the second runs in
        // finally, so the calls stay paired even when the calculation throws.
        observers.forEach { observer -> ((observer as Pair<*, *>).first as (Any?) -> Any?).invoke(this) }
        val result = try {
            AppUtils.observe(DeferredCallback(this, 12, readStates), calculation)
        } finally {
            observers.forEach { observer -> ((observer as Pair<*, *>).second as (Any?) -> Any?).invoke(this) }
        }
        // The new record is created and filled under the lock, so other snapshot operations never
        // see it half-written. Its hash is computed against the snapshot it is written in.
        val updated = synchronized(SnapshotOps.lock) {
            val writeSnapshot = SnapshotOps.currentSnapshot()
            val previous = current
            val writable = SnapshotOps.newWritableRecord(previous, this, writeSnapshot)
            writable.assign(previous)
            writable.snapshotId = writeSnapshot.id()
            writable as DerivedStateRecord
            writable.readStates = readStates
            writable.calculationHash = writable.calculateHash(this, writeSnapshot)
            writable.stateValue = result
            writable
        }
        SnapshotOps.currentSnapshot().notifyInitialized()
        return updated
    }

    override fun mergeRecords(previous: SnapshotRecord, current: SnapshotRecord, applied: SnapshotRecord): SnapshotRecord? = null

    override val firstStateRecord: SnapshotRecord
        get() = current

    override fun prependStateRecord(value: SnapshotRecord) {
        current = value as DerivedStateRecord
    }

    override val value: T
        get() {
            // The read is reported before any cached return, so the reader records a dependency on
            // this state even when nothing is recalculated.
            SnapshotOps.currentSnapshot().readObserver()?.invoke(this)
            return updateState(
                SnapshotOps.current(current, SnapshotOps.currentSnapshot()) as DerivedStateRecord,
                SnapshotOps.currentSnapshot(),
                calculation
            ).stateValue as T
        }

    override fun toString(): String {
        SnapshotOps.current(current, SnapshotOps.currentSnapshot()) as DerivedStateRecord
        val builder = StringBuilder("DerivedState(value=")
        val record = SnapshotOps.current(current, SnapshotOps.currentSnapshot()) as DerivedStateRecord
        val snapshot = SnapshotOps.currentSnapshot()
        // This uses the same validity test as updateState but never runs the calculation, so a
        // stale or null value prints as <Not calculated>.
        val stateValue = if (record.stateValue != null && record.calculationHash == record.calculateHash(this, snapshot)) {
            record.stateValue.toString()
        } else {
            "<Not calculated>"
        }
        return builder.append(stateValue).append(")@").append(hashCode()).toString()
    }
}
