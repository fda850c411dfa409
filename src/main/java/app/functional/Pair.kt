/*
 * Holds two values and compares both of them for equality. The hash is 31 times the first part's
 * hash plus the second part's hash, and a null part hashes to 0.
 */
package app.functional

import java.io.Serializable

data class Pair<out C, out D>(
    val first: C,
    val second: D
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Pair<*, *>) return false
        return first == other.first && second == other.second
    }

    override fun hashCode(): Int = 31 * first.hashCode() + second.hashCode()

    override fun toString(): String = "($first, $second)"
}
