// Stand-in for Compose runtime internals that R8 merged into the app's code (the shared disposable
// effect scope, and the slot table's group sizes); called members only. No job of the app reaches it.
package runtime.snapshot

import androidx.compose.runtime.DisposableEffectScope

object ScopeHolder {
    /** The one scope every disposable effect runs in. */
    val scope = DisposableEffectScope()

    /** Slots of one group in the groups array. */
    const val GROUP_FIELDS = 5

    /** How many groups the group at index spans, itself and its nested groups included. */
    fun groupSize(groups: IntArray, index: Int): Int = groups[index * GROUP_FIELDS + 3]
}
