// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a composition local of the platform); called
// members only. No job of the app reaches it.
package D0

/**
 * Holds composition local [a].
 */
object h_2 {
    @JvmField val a: I.M_2 = I.M_2()
}
