package tasks

import interactions.InteractionHub
import kotlinx.coroutines.CoroutineScope
import runtime.MutableValue

/**
 * Coroutine body run when a field gains focus: emits a focus interaction into the hub and keeps it
 * in state, so that the unfocus can name it.
 */
class OnFocusedTask(val state: MutableValue, completion: Any?, val hub: InteractionHub) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val interaction = Any()
        hub.emit(interaction)
        state.value = interaction
    }
}
