// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (an offset, boxed); called
// members only. No job of the app reaches it.
package Y

/**
 * An offset whose x and y are packed into [a].
 */
class c_2(@JvmField val a: Long) {
    companion object {
        /** The x of a packed offset (the float in the upper 32 bits). */
        @JvmStatic
        fun c(packed: Long): Float = java.lang.Float.intBitsToFloat((packed shr 32).toInt())

        /** The y of a packed offset (the float in the lower 32 bits). */
        @JvmStatic
        fun d(packed: Long): Float = java.lang.Float.intBitsToFloat((packed and 0xffffffffL).toInt())
    }
}
