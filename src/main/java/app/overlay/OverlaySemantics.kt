package app.overlay

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.popup

/**
 * Semantics of an overlay's content: it is marked as a popup.
 */
object OverlaySemantics {
    val properties: SemanticsPropertyReceiver.() -> Unit = { popup() }
}
