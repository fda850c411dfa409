// Stand-in for a Compose foundation internal that R8 merged into the app's callbacks (a mutable interaction source); called
// members only. No job of the app reaches it.
package z


/**
 * Collects interactions such as presses.
 */
open class i
