// Stand-in for a sentry internal that R8 merged into the app's code (the thread factory of
// sentry's executor service); called members only.
package threading

import java.util.concurrent.ThreadFactory

/**
 * Makes the daemon threads of an executor, numbered from 0; [kind] is R8's tag of the merged class.
 */
class ExecutorThreadFactory(val kind: Int) : ThreadFactory {
    private var count = 0

    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, "SentryExecutorServiceThreadFactory-" + count++)
        thread.isDaemon = true
        return thread
    }
}
