package tasks

import interactions.InteractionHub
import kotlinx.coroutines.CoroutineScope
import runtime.MutableValue

/**
 * Coroutine body run when a field loses focus: emits the end of the focus interaction held in
 * state, if any, and clears it.
 */
class OnUnfocusedTask(val state: MutableValue, completion: Any?, val hub: InteractionHub) : suspend (CoroutineScope) -> Unit {
    /** The end of the focus interaction that it names. */
    class Unfocus(val focus: Any)

    override suspend fun invoke(scope: CoroutineScope) {
        val interaction = state.value
        if (interaction != null) {
            hub.emit(Unfocus(interaction))
            state.value = null
        }
    }
}
