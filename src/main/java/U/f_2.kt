// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (two modifiers
// chained); called members only. No job of the app reaches it.
package U

/**
 * The modifier outer followed by inner.
 */
class f_2(@JvmField val outer: k_2, @JvmField val inner: k_2) : k_2
