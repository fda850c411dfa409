// Stand-in for a Play services base internal that R8 merged into the app (object checks); called
// members only. No job of the app reaches it.
package x2

/**
 * Null-safe equality and not-null checks.
 */
object y_2 {
    /** Whether [a] and [b] are both null or equal. */
    @JvmStatic
    fun i(a: Any?, b: Any?): Boolean = a == b

    /** [value], or a NullPointerException when it is null. */
    @JvmStatic
    fun <T> f(value: T?): T = value ?: throw NullPointerException("null reference")
}
