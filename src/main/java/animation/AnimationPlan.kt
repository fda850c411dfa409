// Stand-in for a Compose animation internal that R8 merged into the app's code (an animation's specification); called members
// only. No job of the app reaches it.
package animation


/**
 * How a value animates: from where to where, over how long.
 */
open class AnimationPlan(val durationNanos: Long = 0L, val target: Any? = null)
