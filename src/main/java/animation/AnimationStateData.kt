// Stand-in for a Compose animation internal that R8 merged into the app's code (an animation's state); called members
// only. No job of the app reaches it.
package animation


import runtime.SnapshotValue

/**
 * The current value of an animation, held in a state.
 */
open class AnimationStateData(initial: Any?) {
    val value: SnapshotValue = SnapshotValue(initial)
}
