// Stand-in for a Compose ui internal that R8 merged into the app's code (the parts of a packed
// offset); called members only. No job of the app reaches it.
package geometry

/**
 * Reads the x (high bits) and y (low bits) of an offset packed by offsets.OffsetPacking.
 */
object OffsetValues {
    fun getX(offset: Long): Float = Float.fromBits((offset shr 32).toInt())

    fun getY(offset: Long): Float = Float.fromBits((offset and 0xffffffffL).toInt())
}
