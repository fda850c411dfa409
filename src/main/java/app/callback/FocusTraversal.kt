// Stand-in for a class into which R8 merged statics of several origins (the registered boarding
// code listener, and a Compose focus search); called members only.
package app.callback

import java.lang.ref.WeakReference

/**
 * Holds the screen waiting for a scanned boarding code, weakly, so a closed screen is not kept.
 * find is the Compose focus search, which no job of the app reaches; it finds nothing.
 */
object FocusTraversal {
    @JvmField var scanListenerRef: WeakReference<Any>? = null

    /** The next focus node from node in direction; none without Compose focus. */
    fun find(node: Any?, direction: Int): k0.x_2? = null
}
