package callbacks

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.saveable.SaveableStateRegistry

/**
 * Undoes a registration when its effect leaves the composition: kind 3 unregisters a saveable
 * state registry entry.
 */
class DisposeCallback(val kind: Int, val registration: Any?) : DisposableEffectResult {
    override fun dispose() {
        (registration as SaveableStateRegistry.Entry).unregister()
    }
}
