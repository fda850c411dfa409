// Stand-in for a Compose animation internal that R8 merged into the app's callbacks (a transition); called
// members only. No job of the app reaches it.
package w


/**
 * Moves between states.
 */
open class X_2 {
    @JvmField var initialState: Any? = null
    @JvmField var targetState: Any? = null

    /** Whether the transition goes from initial to target. */
    fun a(initial: Any?, target: Any?): Boolean = initial == initialState && target == targetState
}
