// Stand-in for a Compose animation internal that R8 merged into the app's code (an animatable value); called members
// only. No job of the app reaches it.
package animation


/**
 * A value that animates, kept between optional bounds.
 */
open class AnimatedValue(initial: Any?, val lowerBound: Comparable<Any?>? = null, val upperBound: Comparable<Any?>? = null) {
    val internalState: AnimationStateData = AnimationStateData(initial)

    companion object {
        /** value kept within the bounds of state. */
        fun clamp(state: AnimatedValue, value: Any?): Any? {
            val lower = state.lowerBound
            val upper = state.upperBound
            return when {
                lower != null && lower > value -> lower
                upper != null && upper < value -> upper
                else -> value
            }
        }
    }
}
