// Stand-in for a Compose runtime internal that R8 merged into the app's code (a mutable state); called members
// only. No job of the app reaches it.
package runtime


/**
 * A value that can be read and replaced, with the policy that decides what counts as a change.
 */
open class SnapshotValue(private var value: Any?, val policy: Any? = MutationPolicies.STRUCTURAL) {
    fun getValue(): Any? = value

    fun setValue(newValue: Any?) {
        value = newValue
    }

    /** Same as setValue. */
    fun update(newValue: Any?) {
        value = newValue
    }
}
