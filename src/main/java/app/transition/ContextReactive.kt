// Stand-in for a Compose animation internal that R8 merged into the app's callbacks (a visibility
// transition); called members only. No job of the app reaches it.
package app.transition

import app.visibility.VisibilityPhase
import kotlinx.coroutines.flow.MutableStateFlow

/** A transition from its current phase to [targetState]. */
class ContextReactive(initial: VisibilityPhase) {
    private val current = MutableStateFlow(initial)
    val targetState = MutableStateFlow(initial)

    fun currentState(): VisibilityPhase = current.value
}
