// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (an effect's two
// watched states); called members only. No job of the app reaches it.
package app.effect

import kotlinx.coroutines.flow.MutableStateFlow

/** The two states the effect waits on; each holds null until it has a value. */
class DisposableEffectState {
    val state1 = MutableStateFlow<Any?>(null)
    val state2 = MutableStateFlow<Any?>(null)
}
