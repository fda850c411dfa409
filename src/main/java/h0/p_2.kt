// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a pointer input block); called
// members only. No job of the app reaches it.
package h0


/**
 * Runs block on filter.
 */
class p_2(@JvmField val a: Function2<Any?, Any?, Any?>, @JvmField val b: m_2, @JvmField val c: Any?)
