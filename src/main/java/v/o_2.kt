// Stand-in for a Compose animation internal that R8 merged into the app's callbacks (the data of an enter or exit transition); called
// members only. No job of the app reaches it.
package v


/**
 * The parts of an enter or exit transition; a is its fade.
 */
class o_2(@JvmField val a: p_2?)
