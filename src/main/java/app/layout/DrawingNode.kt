// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a draw-with-cache
// modifier); called members only. No job of the app reaches it.
package app.layout

/**
 * Draws through a cache that is rebuilt when [invalidated].
 */
open class DrawingNode {
    var drawCache: DrawCache? = null
    var drawParams: Any? = null
    var invalidated: Boolean = true

    /** Builds the draw result into its scope. */
    open class DrawCache(val scope: Scope, private val build: (Scope) -> Unit) {
        fun onBuild(scope: Scope) {
            build(scope)
        }
    }

    /** What a build reads (params) and writes (result). */
    class Scope {
        var params: Any? = null
        var result: Any? = null
    }
}
