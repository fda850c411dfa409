// Stand-in for a Compose ui internal that R8 merged into the app's code (a placement scope); called
// members only. No job of the app reaches it.
package layout

import androidx.compose.ui.unit.LayoutDirection

/**
 * The scope in which a layout places its children, [parentWidth] wide, in [layoutDirection].
 */
class LayoutScope(val parentWidth: Int = 0, val layoutDirection: LayoutDirection = LayoutDirection.Ltr) {
    companion object {
        /** Places the child with the given layer block. */
        @JvmStatic
        fun place(scope: LayoutScope, placeable: LayoutModifier, layerBlock: (Any?) -> Unit) {
            placeable.layerBlock = layerBlock
        }

        /** Places the child at x, y. */
        @JvmStatic
        fun place(scope: LayoutScope, placeable: LayoutModifier, x: Int, y: Int) {
            placeable.x = x
            placeable.y = y
        }

        /** Places the child at x, y, with x mirrored in a right-to-left layout. */
        @JvmStatic
        fun placeRelative(scope: LayoutScope, placeable: LayoutModifier, x: Int, y: Int) {
            place(scope, placeable, if (scope.layoutDirection == LayoutDirection.Ltr) x else scope.parentWidth - x, y)
        }
    }
}
