// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a composable content lambda); called
// members only. No job of the app reaches it.
package K

/**
 * Composable content.
 */
open class d_2
