// Stand-in for a Compose layout internal that R8 merged into the app's callbacks (a wrap-content modifier); called
// members only. No job of the app reaches it.
package A

/**
 * Measures its content at its wanted size along [direction] ([unbounded]: even past the
 * incoming maximum) and places it by [alignmentCallback] (size, layout direction) with [align].
 */
class S_2(
    val direction: s_2,
    val unbounded: Boolean,
    val alignmentCallback: (Any?, Any?) -> Any?,
    val align: Any?,
    val inspectorInfo: (Any?) -> Unit
) : U.j_2
