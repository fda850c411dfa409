// Stand-in for Play services' task executors (TaskExecutors, not served), under the package name
// the app's code gives it; called members only.
package tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object TaskRunners {
    /** Runs on the main thread. */
    val MAIN: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
