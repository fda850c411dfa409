// Stand-in for a Compose ui-text internal that R8 merged into the app's callbacks (a span style); called
// members only. No job of the app reaches it.
package q0


/**
 * Styling for a span of text: c weight, d style, e synthesis, f family.
 */
class p_2(
    @JvmField val c: u0.e_2? = null,
    @JvmField val d: Style? = null,
    @JvmField val e: Synthesis? = null,
    @JvmField val f: Any? = null,
) {
    /** A font style, a: 0 normal, 1 italic. */
    class Style(@JvmField val a: Int)

    /** A font synthesis mode. */
    class Synthesis(@JvmField val a: Int)
}
