// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (an integer rectangle); called
// members only. No job of the app reaches it.
package B0

/**
 * The rectangle from left [a], top [b] to right [c], bottom [d].
 */
class g_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Int, @JvmField val d: Int)
