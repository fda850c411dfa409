// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the recomposer); called
// members only. No job of the app reaches it.
package I


/**
 * Runs recompositions: d is its lock, e its effect job, l its state, k the pending work, f the
 * cause it was closed with, h the changed sets it has not yet applied.
 */
open class o0_2 {
    @JvmField val d: Any = Any()
    @JvmField var e: Any? = null
    @JvmField val l: State = State(j0_2.Inactive)
    @JvmField var k: Any? = null
    @JvmField var f: Throwable? = null
    @JvmField val h: MutableList<Any?> = ArrayList()

    /** The continuation to resume when work is waiting, else null. */
    fun p(): Any? = null

    /** The recomposer's state: e reads it, f replaces it. */
    class State(private var value: j0_2) {
        fun e(): Any = value

        fun f(newValue: Any?) {
            value = newValue as j0_2
        }
    }
}
