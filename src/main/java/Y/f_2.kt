// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a size, packed);
// called members only. No job of the app reaches it.
package Y

/**
 * Reads a size whose width and height are floats packed into one Long, width in the upper bits.
 */
object f_2 {
    /** The width. */
    @JvmStatic
    fun d(packed: Long): Float = java.lang.Float.intBitsToFloat((packed shr 32).toInt())

    /** The height. */
    @JvmStatic
    fun b(packed: Long): Float = java.lang.Float.intBitsToFloat((packed and 0xffffffffL).toInt())
}
