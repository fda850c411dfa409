// Stand-in for a Compose runtime internal that R8 merged into the app's code (a composition as the
// recomposer drives it); called members only. No job of the app reaches it.
package runtime

import androidx.collection.ArrayMap

/**
 * A composition with the values its scopes read ([observations]), the derived states it reads,
 * and the changes it has yet to apply.
 */
open class TrackedComposition {
    val observations: ArrayMap<Any, Any?> = ArrayMap()
    val derivedStates: ArrayMap<Any, Any?> = ArrayMap()
    val pendingChanges: MutableList<() -> Unit> = ArrayList()

    /** Runs the changes recorded by the last recomposition. */
    fun applyChanges() {
        val changes = ArrayList(pendingChanges)
        pendingChanges.clear()
        for (change in changes) {
            change()
        }
    }
}
