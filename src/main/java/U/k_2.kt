// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a modifier); called
// members only. No job of the app reaches it.
package U

/**
 * A chain of modifier elements; [v] appends another chain.
 */
interface k_2 {
    fun v(other: k_2): k_2 = if (other === this) this else Chain(this, other)

    /** Two chains, outer first. */
    class Chain(val outer: k_2, val inner: k_2) : k_2
}
