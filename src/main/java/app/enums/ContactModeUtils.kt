package app.enums

/**
 * Helpers for enums stored as their codes, which start at 1 (see EnumNames): a code's ordinal is
 * the code minus 1, and code 0 stands for no constant, which throws NullPointerException.
 */
object ContactModeUtils {

    /** The codes of an enum of count constants, 1 to count, in order. */
    @JvmStatic
    fun ordinals(count: Int): IntArray = IntArray(count) { it + 1 }

    @JvmStatic
    fun ordinal(code: Int): Int {
        if (code == 0) throw NullPointerException()
        return code - 1
    }

    @JvmStatic
    fun ordinalOf(code: Int): Int = ordinal(code)

    @JvmStatic
    fun typeOf(code: Int): Int = ordinal(code)

    @JvmStatic
    fun modeOf(code: Int): Int = ordinal(code)

    @JvmStatic
    fun modeCategory(code: Int): Int = ordinal(code)

    @JvmStatic
    fun passengerLabelIndex(code: Int): Int = ordinal(code)

    @JvmStatic
    fun profileKind(code: Int): Int = ordinal(code)

    @JvmStatic
    fun indexOf(code: Int): Int = ordinal(code)

    /** A builder holding a followed by b. */
    @JvmStatic
    fun builderOf(a: String, b: String): StringBuilder = StringBuilder(a).append(b)
}
