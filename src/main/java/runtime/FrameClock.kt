// Stand-in for a Compose runtime internal that R8 merged into the app's code (a broadcast frame clock); called members
// only. No job of the app reaches it.
package runtime

/**
 * Sends frames to its awaiters, guarded by [lock].
 */
open class FrameClock {
    val lock: Any = Any()
    val awaiters: MutableList<FrameWaiter> = ArrayList()

    /** Whether anyone waits for a frame. */
    fun hasAwaiters(): Boolean = synchronized(lock) { awaiters.isNotEmpty() }

    /** Hands frameTime to every awaiter, which then waits no more. */
    fun sendFrame(frameTime: Long) {
        val waiting = synchronized(lock) {
            val copy = ArrayList(awaiters)
            awaiters.clear()
            copy
        }
        for (waiter in waiting) {
            waiter.onFrame(frameTime)
        }
    }
}
