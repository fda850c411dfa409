// Stand-in for Compose foundation's scroll state (not on the class path), which R8 merged into the
// app's callbacks; called members only. No job of the app reaches it.
package scroll

/**
 * A scroll offset in pixels between 0 and maxValue; accumulator keeps the sub-pixel rest of the
 * last scroll.
 */
class ScrollPosition {
    val valueState = Offset()
    val maxValue = MaxValue()
    var accumulator = 0f

    fun currentValue(): Float = valueState.value

    /** The offset itself. */
    class Offset {
        var value = 0f
            private set

        fun update(newValue: Float) {
            value = newValue
        }
    }

    /** The largest offset, once the content is measured. */
    class MaxValue {
        var value: Int = Int.MAX_VALUE
    }
}
