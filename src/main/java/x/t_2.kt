// Stand-in for a Compose foundation internal that R8 merged into the app's callbacks (an indication instance); called
// members only. No job of the app reaches it.
package x


/**
 * Draws the indication of one interaction source.
 */
open class t_2
