// Stand-in for a Compose animation internal that R8 merged into the app's code (an animation
// vector); called members only. No job of the app reaches it.
package w

/**
 * The values an animation moves, as one vector.
 */
open class n_2
