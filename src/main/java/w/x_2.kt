// Stand-in for a Compose animation internal that R8 merged into the app's callbacks (a finite animation spec); called
// members only. No job of the app reaches it.
package w


/**
 * Describes how a value animates over a finite time.
 */
open class x_2
