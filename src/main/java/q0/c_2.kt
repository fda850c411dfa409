// Stand-in for a Compose ui-text internal that R8 merged into the app's callbacks (an annotated string); called
// members only. No job of the app reaches it.
package q0


/**
 * A text with styled ranges; only the text is kept here.
 */
class c_2(@JvmField val a: String = "") {
    override fun toString(): String = a
}
