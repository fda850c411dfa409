// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a provided value); called
// members only. No job of the app reaches it.
package I

/**
 * Value [b] provided for composition local [a].
 */
class h0_2(@JvmField val a: M_2, @JvmField val b: Any?)
