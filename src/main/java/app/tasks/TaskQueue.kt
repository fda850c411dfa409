// Stand-in for a serial executor internal that R8 merged into the app's runnables; called members
// only. No job of the app reaches it.
package app.tasks

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Runs queued tasks one after another on [executor]; each task ends by calling [scheduleNext].
 */
class TaskQueue(private val executor: Executor) {
    private val tasks = ArrayDeque<Runnable>()

    @Synchronized
    fun scheduleNext() {
        val next = tasks.poll()
        if (next != null) executor.execute(next)
    }
}
