package app.util3

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeParseException
import java.util.Date

/**
 * Reads the backend's ISO-8601 date texts, e.g. "2024-05-01T10:00:00+02:00",
 * "2024-05-01T10:00:00.123456Z" or "2024-05-01T10:00:00". A text without an offset is taken in
 * the device's time zone, and a bare date "2024-05-01" as its start of day. Text that is not
 * such a date, the empty string included, gives the current time, as a model's fresh Date does.
 */
object DateParser {

    @JvmStatic
    fun parse(text: String): Date {
        val instant = try {
            OffsetDateTime.parse(text).toInstant()
        } catch (e: DateTimeParseException) {
            try {
                LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant()
            } catch (e: DateTimeParseException) {
                try {
                    LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant()
                } catch (e: DateTimeParseException) {
                    return Date()
                }
            }
        }
        return Date(instant.toEpochMilli())
    }

    @JvmStatic
    fun parseDate(text: String): Date = parse(text)

    @JvmStatic
    fun parseIsoDateFromText(text: String): Date = parse(text)
}
