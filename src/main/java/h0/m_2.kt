// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the pointer input filter); called
// members only. No job of the app reaches it.
package h0


/**
 * Filters pointer input with the view configuration and density it was made for.
 */
class m_2(@JvmField val a: Any?, @JvmField val b: Any?)
