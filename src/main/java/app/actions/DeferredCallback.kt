package app.actions

import runtime.snapshots.DerivedStateMarker

/**
 * The read observer of a derived state's calculation (kind 12): each state the calculation reads
 * is added to target, the set of states the derived state depends on. A derived state that reads
 * itself is an error.
 */
class DeferredCallback(val owner: Any?, val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(state: Any?): Any? {
        check(state !== owner) { "A derived state calculation cannot read itself" }
        if (state is DerivedStateMarker) {
            @Suppress("UNCHECKED_CAST")
            (target as HashSet<DerivedStateMarker>).add(state)
        }
        return Unit
    }
}
