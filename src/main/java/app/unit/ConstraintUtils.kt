// Stand-in for a Compose ui internal that R8 merged into the app's code (layout constraints packed in a long); called members
// only. No job of the app reaches it.
package app.unit

/**
 * Constraints packed 16 bits each, from the high end: min width, max width, min height, max
 * height; 0xFFFF in a max means no bound.
 */
object ConstraintUtils {
    private const val INFINITY = 0xFFFFL

    fun pack(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Long =
        (minWidth.toLong() shl 48) or (Math.min(maxWidth.toLong(), INFINITY) shl 32) or
            (minHeight.toLong() shl 16) or Math.min(maxHeight.toLong(), INFINITY)

    /** Exactly width wide, any height. */
    fun fixedWidth(width: Int): Long = pack(width, width, 0, Int.MAX_VALUE)

    fun maxHeight(constraints: Long): Int =
        (constraints and INFINITY).let { if (it == INFINITY) Int.MAX_VALUE else it.toInt() }
}
