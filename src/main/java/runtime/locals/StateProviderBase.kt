// Stand-in for a Compose runtime internal that R8 merged into the app's code (a composition
// local that can be provided); called members only. No job of the app reaches it.
package runtime.locals

import runtime.snapshot.ComposerApi
import runtime.snapshot.ReadableState

/**
 * A composition local: defaultFactory gives its value where none is provided; providedState
 * gives the state that holds a provided value.
 */
abstract class StateProviderBase(val defaultFactory: () -> Any?) {
    abstract fun providedState(value: Any?, composer: ComposerApi): ReadableState<*>
}
