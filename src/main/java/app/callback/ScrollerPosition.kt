// Stand-in for a Compose foundation internal that R8 merged into the app's callbacks (a text
// field's scroll position); called members only. No job of the app reaches it.
package app.callback

/**
 * A scroll offset between 0 and a maximum, each held in a state.
 */
class ScrollerPosition {
    @JvmField val offsetState: FloatState = FloatState(0f)
    @JvmField val maximumState: FloatState = FloatState(Float.POSITIVE_INFINITY)

    fun offset(): Float = offsetState.getValue() as Float

    /** A float held in a state: getValue reads it, x replaces it. */
    class FloatState(private var value: Float) {
        fun getValue(): Any = value

        fun x(newValue: Float) {
            value = newValue
        }
    }
}
