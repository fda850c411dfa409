// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (an integer offset, boxed); called
// members only. No job of the app reaches it.
package B0

/**
 * An offset whose x and y are packed into [a] (x high, y low).
 */
class f_2(@JvmField val a: Long)
