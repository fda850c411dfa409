package runtime.snapshot

import java.util.ConcurrentModificationException

/**
 * An [Iterator] over the groups of [slots] from [index] up to [end]; it throws
 * [ConcurrentModificationException] if the table is being written or has changed since creation.
 */
class SlotTableIterator(
    val slots: SlotTable,
    index: Int,
    val end: Int
) : Iterator<Stop> {
    var index: Int = index
    val version: Int = slots.version

    init {
        // Creating an iterator while the table is being written throws at once.
        if (slots.writer) throw ConcurrentModificationException()
    }

    override fun hasNext(): Boolean = index < end

    override fun next(): Stop {
        // Checked in next() only. hasNext() does not detect changes.
        if (slots.version != version) throw ConcurrentModificationException()
        val index = index
        // Skips the whole group, including nested groups, and returns the group's start index.
        this.index = ScopeHolder.groupSize(slots.groups, index) + index
        return Stop(this, index)
    }
}
