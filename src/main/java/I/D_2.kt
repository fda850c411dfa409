// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a remembered coroutine scope); called
// members only. No job of the app reaches it.
package I


import kotlinx.coroutines.CoroutineScope

/**
 * Remembers the coroutine scope of a composition.
 */
class D_2(@JvmField val c: CoroutineScope)
