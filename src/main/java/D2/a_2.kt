// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (pointer change consumption); called
// members only. No job of the app reaches it.
package D2

/**
 * Consumes pointer changes.
 */
object a_2 {
    fun n(change: h0.h_2) {
        change.consumed = true
    }
}
