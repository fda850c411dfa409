// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a layout's
// coordinates); called members only. No job of the app reaches it.
package j0

/**
 * Where a laid-out node stands on screen.
 */
interface l_2
