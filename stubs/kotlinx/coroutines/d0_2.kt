// Stand-in for an obfuscated internal of kotlinx.coroutines that R8 merged into the app's
// callbacks, which no served package holds: a job as a flow's collector checks it, with the
// handle to its parent (u); called members only. No job of the app reaches it.
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

interface d0_2 : CoroutineContext.Element {
    /** The handle to the parent job, or null. */
    fun u(): Handle?

    /** Links a job to its [parent]. */
    interface Handle {
        val parent: d0_2?
    }
}
