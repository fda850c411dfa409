// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the semantics property keys); called
// members only. No job of the app reaches it.
package o0


/**
 * Semantics property keys; q is the text.
 */
object q_2 {
    @JvmField val q: Any = "Text"
}
