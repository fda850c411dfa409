// Stand-in for a Compose animation internal that R8 merged into the app's callbacks (a fade); called
// members only. No job of the app reaches it.
package v


/**
 * A fade, to alpha a, with animation spec b.
 */
class p_2(@JvmField val a: Float, @JvmField val b: w.x_2)
