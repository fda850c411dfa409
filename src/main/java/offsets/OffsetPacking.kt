// Stand-in for a Compose ui internal that R8 merged into the app's code (an offset packed in a
// long: x's bits high, y's low); called members only. No job of the app reaches it.
package offsets

/**
 * Packs two floats into a long.
 */
object OffsetPacking {
    fun pack(x: Float, y: Float): Long = (x.toBits().toLong() shl 32) or (y.toBits().toLong() and 0xffffffffL)
}
