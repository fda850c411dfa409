package app.tasks

import com.google.android.gms.tasks.Task

/**
 * Told when a Play services task completes, successfully or not.
 */
fun interface TaskCompleteListener {
    fun onComplete(task: Task<*>)
}
