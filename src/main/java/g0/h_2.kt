// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the nested scroll dispatcher); called
// members only. No job of the app reaches it.
package g0


/**
 * Passes nested scroll events up to the parent.
 */
class h_2
