package checks

/**
 * Checks on values that may be absent.
 */
object ValueChecks {
    /**
     * True only for a value that is true; null counts as false.
     */
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true
}
