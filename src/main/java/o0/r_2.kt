// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the semantics setters); called
// members only. No job of the app reaches it.
package o0


/**
 * Writes semantics properties.
 */
object r_2 {
    /** Sets the content description of receiver. */
    fun c(receiver: j_2, value: Any?) {
        receiver.d("ContentDescription", value)
    }
}
