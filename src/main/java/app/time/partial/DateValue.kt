package app.time.partial

import java.util.Date

/**
 * An instant in milliseconds since the epoch, as the date helpers take it: now, or a given Date.
 */
class DateValue(val millis: Long) {
    constructor() : this(System.currentTimeMillis())

    constructor(date: Date) : this(date.time)
}
