package app.overlay

import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Position callback of an overlay's content; kind 1 records the content size and makes the
 * overlay visible.
 */
class OverlayLambda(val state: OverlayState, val kind: Int) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        if (kind == 1) {
            state.contentSize = coordinates.size
            state.visible.value = true
        }
    }
}
