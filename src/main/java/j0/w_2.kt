// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a focus modifier); called
// members only. No job of the app reaches it.
package j0

/**
 * A focus modifier element.
 */
open class w_2 : U.j_2
