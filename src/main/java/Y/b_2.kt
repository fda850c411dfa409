// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a mutable rectangle);
// called members only. No job of the app reaches it.
package Y

/**
 * A rectangle whose edges (a left, b top, c right, d bottom) are changed in place.
 */
class b_2 {
    @JvmField var a = 0f
    @JvmField var b = 0f
    @JvmField var c = 0f
    @JvmField var d = 0f

    /** Clips this rectangle to the one from the origin to (width, height). */
    fun a(width: Int, height: Int) {
        a = maxOf(a, 0f)
        b = maxOf(b, 0f)
        c = minOf(c, width.toFloat())
        d = minOf(d, height.toFloat())
    }
}
