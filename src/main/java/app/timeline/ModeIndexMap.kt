package app.timeline

/**
 * Row kind of each fixed-line travel mode, by mode ordinal (walking, bus, metro, train, tramway):
 * 1 for walking legs, drawn as stop rows (ScheduleStopHolder); 0 for the vehicle legs, drawn as
 * schedule rows (ScheduleRowHolder).
 */
object ModeIndexMap {
    @JvmField
    val indexes = intArrayOf(1, 0, 0, 0, 0)
}
