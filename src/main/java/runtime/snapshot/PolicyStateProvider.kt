/*
 * Returns one remembered mutable state per call position. The state is created with policy on
 * first composition and set to the latest value on each later call.
 */
package runtime.snapshot

import runtime.locals.StateProviderBase

/**
 * A [StateProviderBase] whose provided states are created with [policy].
 */
class PolicyStateProvider(
    val policy: GeoPosition,
    defaultFactory: () -> Any?
) : StateProviderBase(defaultFactory) {

    override fun providedState(value: Any?, composer: ComposerApi): ReadableState<*> {
        val core = composer as ComposerCore
        core.startGroup(-1007657376)
        core.startGroup(-3687241)
        var remembered = core.nextRememberedValue()
        // Slots.EMPTY means this slot holds nothing yet, and only then is a new state created and
        // stored.
        if (remembered === Slots.EMPTY) {
            remembered = createState(value, policy)
            core.updateValue(remembered)
        }
        core.endGroup(false)
        val state = remembered as WritableState
        (state as PolicyMutableState).assignValue(value)
        core.endGroup(false)
        return state
    }
}
