// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a focus state); called
// members only. No job of the app reaches it.
package b0


/**
 * A focus state.
 */
open class d_2
