// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a focus node); called
// members only. No job of the app reaches it.
package k0

/**
 * A node of the focus tree: X_3 its focus properties, if any; T the node focus leaves to.
 */
open class x_2 {
    @JvmField var X_3: Properties? = null

    /** The node focus moves to when leaving this one, if any. */
    fun T(): x_2? = null

    /** Focus properties that can be filled into a search. */
    open class Properties {
        open fun q0(search: Any?) {}
    }
}
