/*
 * Holds one snapshot version of a derived value: the value, the set of states read to compute it,
 * and a hash of those states' records at that time. Comparing a fresh calculateHash with the
 * stored one shows whether any read state has changed since.
 */
@file:Suppress("UNCHECKED_CAST")

package runtime.snapshot

import runtime.collections.SmallSnapshotList
import runtime.collections.SnapshotList
import runtime.snapshots.DerivedStateMarker
import runtime.snapshots.SnapshotFrame
import runtime.snapshots.SnapshotOps
import runtime.snapshots.SnapshotRecord
import java.util.HashSet

class DerivedStateRecord : SnapshotRecord() {
    var readStates: HashSet<DerivedStateMarker>? = null
    var stateValue: Any? = null
    var calculationHash: Int = 0

    /**
     * The readStates set is shared with the source record, not copied.
     */
    override fun assign(value: SnapshotRecord) = value.let {
        this@DerivedStateRecord.readStates = (value as DerivedStateRecord).readStates
        this@DerivedStateRecord.stateValue = value.stateValue
        this@DerivedStateRecord.calculationHash = value.calculationHash
    }

    override fun create(): SnapshotRecord = DerivedStateRecord()

    /**
     * Hashes the records of the read states as seen by [snapshot]; the registered observers are
     * notified before and after.
     */
    fun calculateHash(derivedState: DerivedStateImpl<*>, snapshot: SnapshotFrame): Int {
        val states = synchronized(SnapshotOps.lock) { readStates }
        var hash = 7
        if (states != null) {
            val observers: List<*> = (defaultDebugMeta.r() as SnapshotList?) ?: SmallSnapshotList.EMPTY
            observers.forEach { observer -> ((observer as Pair<*, *>).first as (Any?) -> Any?).invoke(derivedState) }
            try {
                for (stateObject in states) {
                    val record = SnapshotOps.readable(stateObject.firstStateRecord, stateObject, snapshot)
                    // Each state mixes in the identity and snapshotId of its readable record.
                    // Starting at 7, identity 1 and id 2 give (7*31+1)*31+2 = 6760. With no read
                    // states the hash stays 7.
                    hash = (hash * 31 + System.identityHashCode(record)) * 31 + record.snapshotId
                }
            } finally {
                observers.forEach { observer -> ((observer as Pair<*, *>).second as (Any?) -> Any?).invoke(derivedState) }
            }
        }
        return hash
    }
}
