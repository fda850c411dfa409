// Stand-in for a Compose layout internal that R8 merged into the app's callbacks (a size modifier); called
// members only. No job of the app reaches it.
package A

/**
 * Bounds the size of its content (dp; NaN leaves a bound open), within the incoming constraints
 * when [enforceIncoming].
 */
class N_2(val minWidth: Float, val minHeight: Float, val maxWidth: Float, val maxHeight: Float, val enforceIncoming: Boolean) : U.j_2
