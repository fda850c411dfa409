// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the common alignments); called
// members only. No job of the app reaches it.
package U

/**
 * Alignments by fraction of the free space: [a] top start, [c] center.
 */
object a_2 {
    @JvmField val a: d_2 = Bias(-1f, -1f)
    @JvmField val c: d_2 = Bias(0f, 0f)

    /** Aligns at horizontal and vertical biases from -1 (start, top) to 1 (end, bottom). */
    class Bias(private val horizontal: Float, private val vertical: Float) : d_2 {
        override fun a(size: Long, space: Long, layoutDirection: B0.i): Long {
            val freeX = ((space shr 32) - (size shr 32)).toFloat() / 2f
            val freeY = ((space and 0xffffffffL) - (size and 0xffffffffL)).toFloat() / 2f
            val bias = if (layoutDirection == B0.i.Ltr) horizontal else -horizontal
            val x = Math.round(freeX * (1 + bias))
            val y = Math.round(freeY * (1 + vertical))
            return (x.toLong() shl 32) or (y.toLong() and 0xffffffffL)
        }
    }
}
