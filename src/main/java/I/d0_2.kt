// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a mutable state that can be written); called
// members only. No job of the app reaches it.
package I

/**
 * A state whose value x replaces.
 */
open class d0_2(value: Any?) : a0_2(value) {
    fun x(newValue: Any?) {
        value = newValue
    }
}
