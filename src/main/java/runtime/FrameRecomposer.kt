// Stand-in for a Compose runtime internal that R8 merged into the app's code (the recomposer as its
// frame callback sees it); called members only. No job of the app reaches it.
package runtime

import identity.IdentitySet

/**
 * Recomposes on frames: compositions waiting are in [pendingCompositions], all of them in
 * [knownCompositions]; both are guarded by [lock].
 */
open class FrameRecomposer {
    val frameClock: FrameClock = FrameClock()
    val lock: Any = Any()
    val pendingCompositions: MutableList<Any?> = ArrayList()
    val knownCompositions: MutableList<Any?> = ArrayList()
    val modifiedSets: MutableList<Set<Any?>> = ArrayList()

    /** What waits for more work after this frame: nothing here, since no coroutine drives it. */
    fun nextContinuation(): Any? = null

    companion object {
        /** Queues every known composition that reads a value of the recorded changes. */
        fun recordModifications(recomposer: FrameRecomposer) {
            val changed = recomposer.modifiedSets.flatten().filterNotNull()
            recomposer.modifiedSets.clear()
            for (composition in recomposer.knownCompositions) {
                val tracked = composition as TrackedComposition
                if (changed.any { tracked.observations.containsKey(it) || tracked.derivedStates.containsKey(it) } &&
                    !recomposer.pendingCompositions.contains(tracked)
                ) {
                    recomposer.pendingCompositions.add(tracked)
                }
            }
        }

        /** The composition, when it has changes to apply; the values it modified go to modified. */
        fun recompose(recomposer: FrameRecomposer, composition: TrackedComposition, modified: IdentitySet<Any>): TrackedComposition? =
            if (composition.pendingChanges.isEmpty()) null else composition
    }
}
