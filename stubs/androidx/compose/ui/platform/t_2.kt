// Stand-in for an obfuscated class name inside androidx.compose.ui.platform that the served ui
// 1.0.0 does not hold: the owner-side delegate that starts observing a scope; called members only.
// No job of the app reaches it.
package androidx.compose.ui.platform

/**
 * Holds the owner a, whose snapshot observer runs the scope's reads, and v, called when a read
 * state changes.
 */
open class t_2(@JvmField val a: Owner, @JvmField val v: Any?) {
    /** The view that owns the composition. */
    interface Owner {
        fun getSnapshotObserver(): k0.G
    }
}
