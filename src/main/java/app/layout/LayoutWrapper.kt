// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a layout node
// wrapper); called members only. No job of the app reaches it.
package app.layout

/**
 * Wraps a layout node; [outerWrapper] is the one around it, if any.
 */
open class LayoutWrapper {
    var outerWrapper: LayoutWrapper? = null
    var layerInvalidated: Boolean = false

    fun invalidateLayer() {
        layerInvalidated = true
    }

    companion object {
        /** The graphics layer scope shared by all wrappers. */
        val sharedScope: Any = Any()
    }
}
