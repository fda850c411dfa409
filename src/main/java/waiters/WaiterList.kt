// Stand-in for a Compose runtime internal that R8 merged into the app's code (a list of suspended
// awaiters); called members only. No job of the app reaches it.
package waiters

/**
 * The continuations waiting on something, guarded by lock.
 */
class WaiterList {
    val lock: Any = Any()
    val waiters: MutableList<Any?> = ArrayList()
}
