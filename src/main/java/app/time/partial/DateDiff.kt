package app.time.partial

/**
 * The time between two instants in whole minutes, truncated toward zero: difference is negative
 * when the end comes before the start.
 */
class DateDiff(val difference: Int) {

    /** The difference in whole hours, truncated toward zero like the minutes. */
    val hours: Int get() = difference / 60

    companion object {
        private const val MILLIS_PER_MINUTE = 60_000L

        @JvmStatic
        fun diff(start: DateValue, end: DateValue): DateDiff =
            DateDiff(((end.millis - start.millis) / MILLIS_PER_MINUTE).toInt())
    }
}
