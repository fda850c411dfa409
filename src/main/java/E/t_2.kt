// Stand-in for a Compose foundation internal that R8 merged into the app's callbacks (a disposable effect's owner); called
// members only. No job of the app reaches it.
package E


/**
 * What a dispose action releases.
 */
open class t_2
