// Stand-in for a Compose runtime internal that R8 merged into the app's code (a mutable state
// with a policy); called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * A mutable state that takes a new value only when policy finds it different.
 */
class PolicyMutableState(override var value: Any?, val policy: GeoPosition) : WritableState {
    fun assignValue(newValue: Any?) {
        if (!policy.equivalent(value, newValue)) value = newValue
    }
}
