package app.work

/**
 * The two notification times a user can set, each with whether it is on.
 */
class ScheduleState(
    @JvmField var firstEnabled: Boolean = false,
    @JvmField var firstTime: Long = 0L,
    @JvmField var secondEnabled: Boolean = false,
    @JvmField var secondTime: Long = 0L,
)
