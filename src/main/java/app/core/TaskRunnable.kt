// Stand-in for androidx.core's activity recreator internals that R8 merged into the app's
// runnables; called members only. No job of the app reaches it.
package app.core

import android.app.Application
import app.compat.RecreateLifecycleCallbacks

/**
 * A step of an in-place relaunch: kind 5 unregisters the callbacks from the application; kind 4
 * (the token check before the relaunch) has nothing to do here.
 */
class TaskRunnable(val target: Any?, val kind: Int, val payload: Any?) : Runnable {
    override fun run() {
        if (kind == 5) {
            (target as Application).unregisterActivityLifecycleCallbacks(payload as RecreateLifecycleCallbacks)
        }
    }
}
