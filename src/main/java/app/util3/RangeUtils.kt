// Stand-in for a Compose runtime internal that R8 merged into the app's code (range helpers); called members
// only. No job of the app reaches it.
package app.util3

object RangeUtils {
    /** value kept within min..max; min wins when the range is empty. */
    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int = maxOf(min, minOf(value, max))
}
