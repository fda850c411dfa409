// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a composition local); called
// members only. No job of the app reaches it.
package I

/**
 * A value provided down a composition, [a] when nothing provides one.
 */
open class M_2(@JvmField val a: Any? = null) {
    /** The state that holds value where it is provided. */
    fun r(value: Any?, composer: v_2): Any? = a0_2(value)
}
