// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a colour, boxed);
// called members only. No job of the app reaches it.
package Z

/**
 * A colour packed in a Long the way the platform packs it (android.graphics.Color.pack).
 */
class l_2(@JvmField val a: Long) {
    override fun equals(other: Any?): Boolean = other is l_2 && other.a == a

    override fun hashCode(): Int = a.hashCode()

    companion object {
        /** color with its alpha replaced by alpha. */
        @JvmStatic
        fun b(alpha: Float, color: Long): Long {
            val c = android.graphics.Color.valueOf(color)
            return android.graphics.Color.pack(c.red(), c.green(), c.blue(), alpha, c.colorSpace)
        }
    }
}
