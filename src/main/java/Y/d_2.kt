// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a rectangle); called
// members only. No job of the app reaches it.
package Y

/**
 * A rectangle by its left, top, right and bottom edges; [e] is the empty one at the origin.
 */
class d_2(@JvmField val a: Float, @JvmField val b: Float, @JvmField val c: Float, @JvmField val d: Float) {
    companion object {
        @JvmField val e = d_2(0f, 0f, 0f, 0f)
    }
}
