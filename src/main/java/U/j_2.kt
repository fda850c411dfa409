// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a modifier element); called
// members only. No job of the app reaches it.
package U

/**
 * One element of a modifier chain.
 */
interface j_2 : k_2
