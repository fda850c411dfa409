package app.utils

import runtime.snapshots.SnapshotOps

/**
 * Runs code while the states it reads are observed (what a derived state's calculation uses).
 */
object AppUtils {
    /** Runs block, telling readObserver of every state read meanwhile. */
    @JvmStatic
    fun <T> observe(readObserver: (Any?) -> Any?, block: () -> T): T = SnapshotOps.observe(readObserver, block)
}
