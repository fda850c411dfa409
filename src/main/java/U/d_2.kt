// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (an alignment); called
// members only. No job of the app reaches it.
package U

/**
 * Places content of one size in a space of another.
 */
interface d_2 {
    /** The offset (x high, y low) of content of size in space, both packed width high, height low. */
    fun a(size: Long, space: Long, layoutDirection: B0.i): Long
}
