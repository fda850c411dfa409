// Stand-in for a Compose ui internal that R8 merged into the app's code (the parts of a packed
// size); called members only. No job of the app reaches it.
package geometry

/**
 * Reads the width (high bits) and height (low bits) of a size packed by sizing.SizePacker.
 */
object Sizes {
    fun width(size: Long): Float = Float.fromBits((size shr 32).toInt())

    fun height(size: Long): Float = Float.fromBits((size and 0xffffffffL).toInt())
}
