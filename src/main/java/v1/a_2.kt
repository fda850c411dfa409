// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (packing helpers);
// called members only. No job of the app reaches it.
package v1

object a_2 {
    /** Packs two ints in one Long, [high] in the upper 32 bits. */
    @JvmStatic
    fun b(high: Int, low: Int): Long = (high.toLong() shl 32) or (low.toLong() and 0xffffffffL)

    /** Throws when value, the result of the expression named expression, is null. */
    @JvmStatic
    fun F(value: Any?, expression: String) {
        if (value == null) throw NullPointerException("$expression must not be null")
    }
}
