// Stand-in for a Compose animation internal that R8 merged into the app's code (the scope of a
// running animation); called members only. No job of the app reaches it.
package animation

import runtime.MutableValue

/**
 * A running animation: its value, its velocity as a vector ([converter] reads it back), whether it
 * runs, and what stops it.
 */
class Animator(initial: Any?, val velocityVector: Any?, val converter: Converter, val onCancel: () -> Unit) {
    val valueState: MutableValue = MutableValue(initial)
    val runningState: MutableValue = MutableValue(true)

    /** Turns values to and from animation vectors. */
    class Converter(val toVector: (Any?) -> Any?, val fromVector: (Any?) -> Any?)
}
