// Stand-in for a Compose foundation internal that R8 merged into the app's callbacks (the indication modifier); called
// members only. No job of the app reaches it.
package x


/**
 * Draws an indication instance.
 */
class w_2(@JvmField val a: t_2)
