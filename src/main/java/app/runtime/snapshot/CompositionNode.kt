// Stand-in for a Compose runtime internal that R8 merged into the app's code (a composition); called members
// only. No job of the app reaches it.
package app.runtime.snapshot

import runtime.snapshot.ObserverNode

/**
 * A composition that records, for each value read, the scopes that read it.
 */
open class CompositionNode : ObserverNode {
    val observations = ScopeMap()

    /** The scopes observing each value. */
    class ScopeMap {
        val scopesByValue = HashMap<Any, HashSet<Any>>()

        /** The scope no longer observes value; a value left without scopes is dropped. */
        fun removeScope(scope: Any, value: Any) {
            val scopes = scopesByValue[value] ?: return
            scopes.remove(scope)
            if (scopes.isEmpty()) {
                scopesByValue.remove(value)
            }
        }
    }
}
