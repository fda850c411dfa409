package app.measure

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.OnGloballyPositionedModifier

/**
 * Modifier that hands the layout's coordinates to [onPositioned] each time its global position is known.
 */
class PositionedModifier(val onPositioned: (LayoutCoordinates) -> Unit) : OnGloballyPositionedModifier {
    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        onPositioned(coordinates)
    }
}
