package app.work

/**
 * Runs the scheduled job for one notification slot.
 */
fun interface ScheduleCallback {
    /** Slots 1 and 2 are the first time (set or not), 3 and 4 the second, 0 the next due time. */
    fun onSchedule(slot: Int)
}
