// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a modified layout wrapper); called
// members only. No job of the app reaches it.
package k0

/**
 * A layout wrapper with the modifier [J1] it wraps.
 */
open class A_2(@JvmField val J1: Any?)
