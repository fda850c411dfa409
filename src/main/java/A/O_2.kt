// Stand-in for a Compose layout internal that R8 merged into the app's callbacks (a minimum size for unconstrained content); called
// members only. No job of the app reaches it.
package A

/**
 * Gives content that comes with no minimum size [minWidth] and [minHeight] (dp).
 */
class O_2(val minWidth: Float, val minHeight: Float) : U.j_2
