package app.overlay

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.IntSize

/**
 * State of an overlay's content: its measured size, and whether it can be shown yet.
 */
class OverlayState {
    /** True once the content has been positioned, so its size is known. */
    val visible = mutableStateOf(false)

    var contentSize: IntSize? = null
}
