// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the composer's parent context); called
// members only. No job of the app reaches it.
package I


import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Gives the coroutine context in which effects run.
 */
open class s_2 {
    fun f(): CoroutineContext = EmptyCoroutineContext
}
