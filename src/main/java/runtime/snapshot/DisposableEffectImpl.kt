package runtime.snapshot

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope as DisposableScope
import androidx.compose.runtime.RememberObserver as Kind2

/**
 * A [Kind2] that runs [effect] when remembered and disposes its result when forgotten.
 */
class DisposableEffectImpl(val effect: (DisposableScope) -> DisposableEffectResult) : Kind2 {
    var disposable: DisposableEffectResult? = null

    override fun onRemembered() {
        // The effect runs when the instance is remembered, not when it is created. An abandoned
        // instance never runs it.
        disposable = effect(ScopeHolder.scope)
    }

    override fun onAbandoned() {
    }

    override fun onForgotten() {
        disposable?.dispose()
        // Cleared so that a repeated forget does not dispose twice.
        disposable = null
    }
}
