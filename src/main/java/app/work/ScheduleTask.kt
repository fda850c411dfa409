package app.work

/**
 * Runs [callback] for one slot on an executor.
 */
class ScheduleTask(private val callback: ScheduleCallback, private val slot: Int = 0) : Runnable {
    override fun run() {
        callback.onSchedule(slot)
    }
}
