@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.node

import androidx.compose.ui.node.ComposeUiNode

/**
 * The factory and property setters of Compose UI layout nodes, as a layout emits them.
 */
internal object NodeSetters {
    val nodeFactory = ComposeUiNode.Constructor
    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
    val setDensity = ComposeUiNode.SetDensity
    val setLayoutDirection = ComposeUiNode.SetLayoutDirection
}
