// Stand-in for a Compose material internal that R8 merged into the app's callbacks (the menu constants); called
// members only. No job of the app reaches it.
package F

/**
 * Values shared by dropdown menus; [a] is the menu's vertical margin in dp.
 */
object C_2 {
    @JvmField val a: Float = 48f
}
