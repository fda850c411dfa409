// Stand-in for a Compose animation internal that R8 merged into the app's callbacks (the animation spec factories); called
// members only. No job of the app reaches it.
package w


/**
 * Makes animation specs.
 */
object w_2 {
    /** A spring with the default damping and stiffness; the mask says which arguments were left out. */
    fun k(mask: Int, visibilityThreshold: Any?): x_2 = x_2()
}
