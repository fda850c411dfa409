// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the composer); called
// members only. No job of the app reaches it.
package I


/**
 * Keeps remembered values in call order; groups and keys are not tracked.
 */
open class v_2 : j_2 {
    /** The composition this composer belongs to. */
    @JvmField var f: Any? = null

    /** The parent context, which gives the effect coroutine context. */
    @JvmField var b: I.s_2 = I.s_2()

    private val slots = ArrayList<Any?>()
    private var cursor = 0

    /** Starts a replaceable group. */
    fun O(key: Int) {}

    /** Ends the current group. */
    fun p(isNode: Boolean) {}

    /** Whether this group may be skipped; never, since nothing is tracked here. */
    fun w(): Boolean = false

    /** Skips to the end of the current group. */
    fun J() {}

    /** The value remembered at this position, or [i.a] when none is. */
    fun x(): Any? {
        val value = if (cursor < slots.size) slots[cursor] else i.a
        cursor++
        return value
    }

    /** Replaces the value last read by [x]. */
    fun Y(value: Any?) {
        val index = cursor - 1
        while (slots.size <= index) slots.add(i.a)
        slots[index] = value
    }

    /** Whether value differs from the one remembered at this position; stores it and moves on. */
    fun e(value: Any?): Boolean {
        val previous = x()
        Y(value)
        return previous != value
    }

    /** The current value of a composition local, its default here. */
    fun i(local: Any?): Any? = (local as? I.D0_2)?.a
}
