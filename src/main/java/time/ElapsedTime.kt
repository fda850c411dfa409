package time

/**
 * How long a crash-reporting session lasted, in seconds, as measured when it was reported.
 */
class ElapsedTime(val duration: Double?)
