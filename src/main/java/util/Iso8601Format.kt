package util

import io.sentry.vendor.gson.internal.bind.util.ISO8601Utils
import java.text.ParsePosition
import java.util.Date
import java.util.TimeZone

/**
 * What SnapshotCreator's ISO 8601 code takes from Sentry's vendored ISO8601Utils: the UTC zone, the
 * parser, and the zero-padding of numbers that the library keeps private.
 */
object Iso8601Format {
    @JvmField val TIMEZONE_UTC: TimeZone = ISO8601Utils.TIMEZONE_UTC

    /** Appends value to sb, left-padded with zeros to length digits. */
    @JvmStatic
    fun b(value: Int, length: Int, sb: StringBuilder) {
        val digits = value.toString()
        for (i in digits.length until length) sb.append('0')
        sb.append(digits)
    }

    /** Reads an ISO 8601 date from s at pos. */
    @JvmStatic
    fun parse(s: String, pos: ParsePosition): Date = ISO8601Utils.parse(s, pos)
}
