// Stand-in for a Compose layout internal that R8 merged into the app's callbacks (a fill modifier); called
// members only. No job of the app reaches it.
package A

/**
 * Fills [fraction] of the incoming maximum size along [direction].
 */
class u_2(val direction: s_2, val fraction: Float, val inspectorInfo: (Any?) -> Unit) : U.j_2
