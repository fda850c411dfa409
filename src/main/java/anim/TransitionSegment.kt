// Stand-in for Compose animation's Transition.Segment (not on the class path), which R8 merged into
// the app's callbacks; called members only. No job of the app reaches it.
package anim

/**
 * One step of a transition, from initialState to targetState.
 */
class TransitionSegment(val initialState: Any?, val targetState: Any?) {

    /** Whether this step goes from initial to target. */
    fun isTransition(initial: Any?, target: Any?): Boolean =
        initialState == initial && targetState == target
}
