// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the state equality policies); called
// members only. No job of the app reaches it.
package I


/**
 * State equality policies; y compares by equals.
 */
object Y_2 {
    @JvmField val y: Any = Any()
}
