// Stand-in for a Compose internal that R8 merged into the app's callbacks (an "active" flag a
// lambda raises); called members only. No job of the app reaches it.
package app.auth

import kotlinx.coroutines.flow.MutableStateFlow

/** Holds whether it is [active]. */
class ActivationState {
    val active = MutableStateFlow(false)
}
