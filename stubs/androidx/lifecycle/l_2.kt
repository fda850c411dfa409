// Stand-in for androidx.lifecycle's DispatchQueue, whose queue and drain are private: runnables
// queued in d run in order when a() drains them. No part of the app builds one; called members only.
package androidx.lifecycle

import java.util.ArrayDeque
import java.util.Queue

/** A queue of runnables run in order on the main thread. */
class l_2 {
    /** The runnables waiting to run. */
    @JvmField val d: Queue<Runnable> = ArrayDeque()

    /** Runs every queued runnable, oldest first. */
    fun a() {
        while (true) {
            val next = d.poll() ?: break
            next.run()
        }
    }
}
