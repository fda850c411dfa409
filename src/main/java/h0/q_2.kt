// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the pointer input modifier factory); called
// members only. No job of the app reaches it.
package h0


/**
 * Adds pointer input handling, keyed by two values, to a modifier.
 */
object q_2 {
    fun a(modifier: Any?, key1: Any?, block: Any?): Any? = modifier
}
