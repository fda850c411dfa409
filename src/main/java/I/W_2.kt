// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a launched effect); called
// members only. No job of the app reaches it.
package I


import kotlin.coroutines.CoroutineContext

/**
 * An effect that runs block in context while it stays in the composition.
 */
class W_2(@JvmField val a: CoroutineContext, @JvmField val b: Any?)
