// Stand-in for a Compose ui internal that R8 merged into the app's code (a size packed in a long:
// width's bits high, height's low); called members only. No job of the app reaches it.
package sizing

/**
 * Packs a width and a height into a long.
 */
object SizePacker {
    fun of(width: Float, height: Float): Long =
        (width.toBits().toLong() shl 32) or (height.toBits().toLong() and 0xffffffffL)
}
