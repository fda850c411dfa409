// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a transform origin, boxed); called
// members only. No job of the app reaches it.
package Z

/**
 * A transform origin whose x and y fractions are packed into [a].
 */
class z_2(@JvmField val a: Long)
