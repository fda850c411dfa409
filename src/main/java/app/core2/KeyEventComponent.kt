package app.core2

import androidx.core.view.KeyEventDispatcher

/**
 * A screen that dispatches key events itself (androidx.core's KeyEventDispatcher.Component).
 */
typealias KeyEventComponent = KeyEventDispatcher.Component
