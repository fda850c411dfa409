// Stand-in for a Compose kotlinx internal that R8 merged into the app's callbacks (a flow's safe collector); called
// members only. No job of the app reaches it.
package S8

import kotlin.coroutines.CoroutineContext

/**
 * Collects a flow in coroutine context [d].
 */
open class m_2(@JvmField val d: CoroutineContext)
