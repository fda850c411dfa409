// Stand-in for a Compose internal that R8 merged into the app's callbacks (a boolean state a
// lambda flips); called members only. No job of the app reaches it.
package app.ui

import kotlinx.coroutines.flow.MutableStateFlow

/** Holds the [toggled] state. */
class ToggleHolder {
    val toggled = MutableStateFlow(false)
}
