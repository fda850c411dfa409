// Stand-in for a Compose ui internal that R8 merged into the app's code (a measure scope with its
// density and layout direction); called members only. No job of the app reaches it.
package measure

import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/**
 * Turns dp values into pixels at [density], laying out in [layoutDirection].
 */
open class Density(val density: Float = 1f, val layoutDirection: LayoutDirection = LayoutDirection.Ltr) {
    /** dp in whole pixels. */
    fun roundToPx(dp: Float): Int = (dp * density).roundToInt()
}
