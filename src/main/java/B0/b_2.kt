// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the screen density);
// called members only. No job of the app reaches it.
package B0

/**
 * Pixels per dp (a) and the font scale (b).
 */
open class b_2(@JvmField val a: Float = 1f, @JvmField val b: Float = 1f)
