// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the nested scroll modifier); called
// members only. No job of the app reaches it.
package g0


import kotlinx.coroutines.CoroutineScope

/**
 * Joins a nested scroll connection and dispatcher in a scope.
 */
class i(@JvmField val a: h_2, @JvmField val b: a_2, @JvmField val c: CoroutineScope)
