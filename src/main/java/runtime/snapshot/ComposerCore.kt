// Stand-in for a Compose runtime internal that R8 merged into the app's code (the composer);
// called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * Keeps remembered values in call order; groups are not tracked.
 */
open class ComposerCore : ComposerApi {
    private val slots = ArrayList<Any?>()
    private var cursor = 0

    fun startGroup(key: Int) {}

    fun endGroup(isNode: Boolean) {}

    /** The value remembered at this position, or Slots.EMPTY; moves to the next position. */
    fun nextRememberedValue(): Any? {
        val value = if (cursor < slots.size) slots[cursor] else Slots.EMPTY
        cursor++
        return value
    }

    /** Replaces the value last read by nextRememberedValue. */
    fun updateValue(value: Any?) {
        val index = cursor - 1
        while (slots.size <= index) slots.add(Slots.EMPTY)
        slots[index] = value
    }
}
