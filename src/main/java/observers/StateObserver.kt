// Stand-in for a Compose runtime-livedata internal that R8 merged into the app's code (the observer
// behind observeAsState); called members only. No job of the app reaches it.
package observers

import androidx.lifecycle.Observer
import runtime.MutableValue

/**
 * Writes each value the live data emits into [state].
 */
class StateObserver(val state: MutableValue) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        state.value = value
    }
}
