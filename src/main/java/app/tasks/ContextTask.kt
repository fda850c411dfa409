// Stand-in for a library task that R8 merged into the app's runnables; called members only. No job
// of the app reaches it.
package app.tasks

import android.content.Context

/**
 * A task on a context, picked by kind; no kind is known here, so running it does nothing.
 */
class ContextTask(val context: Context, val kind: Int) : Runnable {
    override fun run() {}
}
