// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the empty modifier); called
// members only. No job of the app reaches it.
package U


/**
 * The modifier that adds nothing.
 */
object i {
    @JvmField val c: Any = i
}
