// Stand-in for a Compose animation internal that R8 merged into the app's callbacks (an exit transition); called
// members only. No job of the app reaches it.
package v


/**
 * How an element disappears.
 */
class n_2(@JvmField val a: o_2)
