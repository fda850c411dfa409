// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a focus changed modifier); called
// members only. No job of the app reaches it.
package d0


/**
 * Calls b with each new focus state.
 */
open class m_2(@JvmField val b: Receiver) {
    /** Takes a focus state. */
    interface Receiver {
        fun a(state: b0.d_2)
    }
}
