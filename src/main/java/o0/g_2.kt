// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a semantics property holder); called
// members only. No job of the app reaches it.
package o0


/**
 * Holds a value, a, to write into semantics.
 */
class g_2(@JvmField val a: Any?)
