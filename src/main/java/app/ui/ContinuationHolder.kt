package app.ui

import io.sentry.ILogger
import io.sentry.protocol.User

/**
 * The tracing headers sent with outgoing requests. It can be filled while [enabled]; clearing it
 * freezes the headers.
 */
class ContinuationHolder(private val logger: ILogger) {
    @JvmField
    var enabled: Boolean = true

    /** The headers by name; a null value is a header put without a value. */
    val headers = LinkedHashMap<String, String?>()

    fun putHeader(name: String, value: String?) {
        if (!enabled) {
            logger.log(io.sentry.SentryLevel.DEBUG, "Header '%s' not set, the headers are frozen.", name)
            return
        }
        headers[name] = value
    }

    companion object {
        /** The user's segment, kept in the user's data under "segment", or null. */
        @JvmStatic
        fun userSegmentOf(user: User): String? = user.data?.get("segment")
    }
}
