// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a notification task); called
// members only. No job of the app reaches it.
package B6

/**
 * Task run by an observer's executor; kind 12 notifies the invalidated scopes of every scope map
 * of the observer ([target]), those that are actions being run, and clears them.
 */
class e_2(val kind: Int, val target: Any?) : () -> Any? {
    override fun invoke(): Any? {
        if (kind == 12) {
            val maps = (target as H0.e_2).f as J.g_2
            for (i in 0 until maps.q) {
                val map = maps.c[i] as S.q_2
                val scopes = ArrayList(map.c)
                map.c.clear()
                for (scope in scopes) {
                    @Suppress("UNCHECKED_CAST")
                    (scope as? () -> Any?)?.invoke()
                }
            }
        }
        return Unit
    }
}
