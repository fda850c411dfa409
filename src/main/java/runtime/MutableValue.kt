// Stand-in for a Compose runtime internal that R8 merged into the app's code (a mutable state as its users see it); called members
// only. No job of the app reaches it.
package runtime

/**
 * A value that can be read and replaced.
 */
open class MutableValue(var value: Any?) {
    /** Replaces the value. */
    fun assign(newValue: Any?) {
        value = newValue
    }
}
