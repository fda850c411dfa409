// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a pointer input change); called
// members only. No job of the app reaches it.
package h0

/**
 * A change of a pointer; [consumed] once handled.
 */
open class h_2 {
    @JvmField var consumed: Boolean = false
}
