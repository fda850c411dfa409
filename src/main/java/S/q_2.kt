// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (an observed scope map); called
// members only. No job of the app reaches it.
package S


/**
 * For one change callback: b maps each read value to the scopes that read it, c collects the
 * invalidated scopes, d is the scope being observed now.
 */
open class q_2 {
    @JvmField val b: ScopeMap = ScopeMap()
    @JvmField val c: HashSet<Any?> = HashSet()
    @JvmField var d: Any? = null

    /** Scopes by the values they read. */
    class ScopeMap {
        private val scopes = LinkedHashMap<Any?, LinkedHashSet<Any>>()

        /** Records that scope read value. */
        fun f(value: Any?, scope: Any) {
            scopes.getOrPut(value) { LinkedHashSet() }.add(scope)
        }
    }
}
