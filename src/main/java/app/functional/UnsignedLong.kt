/*
 * Wraps a Long that is read as a 64-bit unsigned number, for comparison and decimal printing.
 */
package app.functional

internal class UnsignedLong(
    val value: Long
) : Comparable<UnsignedLong> {

    // Flipping the sign bit turns signed ordering into unsigned ordering.
    override fun compareTo(other: UnsignedLong): Int =
        value.xor(Long.MIN_VALUE).compareTo(other.value.xor(Long.MIN_VALUE))

    override fun equals(other: Any?): Boolean =
        other is UnsignedLong && value == other.value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String {
        return when {
            value >= 0L -> value.toString(10)
            else -> {
                // Unsigned division by 10: quotient and last digit are printed separately.
                val halfValue = (value ushr 1).div(10L).shl(1)
                val remainder = value.minus(halfValue.times(10L))
                var roundedHalf = halfValue
                val roundedRemainder = remainder
                // The shifted estimate can be one short, which leaves a remainder from 10 to 19,
                // and this step corrects it. For example, with -1 (unsigned 18446744073709551615)
                // the estimate is 1844674407370955160 and the remainder is 15, so the quotient
                // becomes 1844674407370955161 and the last digit is 5.
                val finalRemainder = if (roundedRemainder >= 10L) {
                    roundedHalf += 1L
                    roundedRemainder - 10L
                } else {
                    roundedRemainder
                }
                roundedHalf.toString(10).plus(finalRemainder.toString(10))
            }
        }
    }
}
