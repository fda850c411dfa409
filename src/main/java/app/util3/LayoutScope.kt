// Stand-in for a Compose runtime internal that R8 merged into the app's code (a placement scope); called
// members only. No job of the app reaches it.
package app.util3

import app.core2.Address2

/**
 * The scope in which a layout places its content.
 */
open class LayoutScope {
    companion object {
        /** Places the content at x, y. */
        @JvmStatic
        fun place(scope: LayoutScope, placeable: Address2, x: Int, y: Int) {
            placeable.x = x
            placeable.y = y
        }
    }
}
