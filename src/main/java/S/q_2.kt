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

    /**
     * Scopes by the values they read: the first [d] entries of [q] index both the values ([x])
     * and their scope sets ([y]).
     */
    class ScopeMap {
        @JvmField var d: Int = 0
        @JvmField var q: Any = IntArray(16) { it }
        @JvmField var x: Any = arrayOfNulls<Any?>(16)
        @JvmField var y: Any = arrayOfNulls<J.c_2?>(16)

        /** Records that scope read value. */
        fun f(value: Any?, scope: Any) {
            var position = m(value)
            if (position < 0) {
                val order = q as IntArray
                if (d == order.size) {
                    q = IntArray(d * 2) { if (it < d) order[it] else it }
                    x = (x as Array<Any?>).copyOf(d * 2)
                    y = (y as Array<J.c_2?>).copyOf(d * 2)
                }
                val index = (q as IntArray)[d]
                (x as Array<Any?>)[index] = value
                (y as Array<J.c_2?>)[index] = J.c_2()
                position = d++
            }
            t(position).add(scope)
        }

        /** The position in [q] of value, or -1. */
        fun m(value: Any?): Int {
            for (i in 0 until d) {
                if ((x as Array<Any?>)[(q as IntArray)[i]] === value) return i
            }
            return -1
        }

        /** The scopes of the value at position. */
        fun t(position: Int): J.c_2 = (y as Array<J.c_2?>)[(q as IntArray)[position]]!!
    }
}
