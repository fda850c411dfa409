// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a composition context holder); called
// members only. No job of the app reaches it.
package I


/**
 * What a dispose action releases.
 */
open class y_2
