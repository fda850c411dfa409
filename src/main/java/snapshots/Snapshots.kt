// Stand-in for a Compose runtime internal that R8 merged into the app's code (the snapshot
// registry); called members only. No job of the app reaches it.
package snapshots

import java.util.concurrent.atomic.AtomicReference

/**
 * The current global snapshot, replaced under [lock] when it is advanced.
 */
object Snapshots {
    val lock: Any = Any()
    val current: AtomicReference<GlobalState> = AtomicReference(GlobalState())

    /** Starts a new global snapshot, dropping the record of modified states. */
    fun advanceGlobal() {
        synchronized(lock) {
            current.set(GlobalState())
        }
    }
}
