// Stand-in for an obfuscated internal of kotlinx.coroutines that R8 merged into the app's
// callbacks, which no served package holds: the coroutine exception handling entry; called
// members only. No job of the app reaches it.
@file:OptIn(InternalCoroutinesApi::class)

package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

object D_2 {
    /** Hands exception to the context's exception handler (or the thread's). */
    fun l(context: CoroutineContext, exception: Throwable) {
        handleCoroutineException(context, exception)
    }
}
