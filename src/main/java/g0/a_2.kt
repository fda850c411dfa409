// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a nested scroll connection); called
// members only. No job of the app reaches it.
package g0


/**
 * Takes part in nested scrolling.
 */
interface a_2
