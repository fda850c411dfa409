// Stand-in for a Compose runtime internal that R8 merged into the app's code (a set compared by
// identity, kept in an array); called members only. No job of the app reaches it.
package identity

/**
 * A set of values compared by identity: the first [size] entries of [values].
 */
class IdentitySet<T : Any> {
    var values: Array<Any?> = arrayOfNulls(16)
    var size: Int = 0

    fun contains(value: T): Boolean {
        for (i in 0 until size) {
            if (values[i] === value) return true
        }
        return false
    }

    /** Adds value unless present; true if it was added. */
    fun add(value: T): Boolean {
        if (contains(value)) return false
        if (size == values.size) {
            values = values.copyOf(size * 2)
        }
        values[size++] = value
        return true
    }
}
