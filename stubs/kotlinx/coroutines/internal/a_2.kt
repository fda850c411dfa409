// Stand-in for an obfuscated internal of kotlinx.coroutines that R8 merged into the app's
// callbacks, which no served package holds: the call of a channel's undelivered-element handler;
// called members only. No job of the app reaches it.
package kotlinx.coroutines.internal

object a_2 {
    /**
     * Calls onUndelivered with element; what it throws is returned (added to [previous] when there
     * is one), else previous.
     */
    fun a(onUndelivered: (Any?) -> Any?, element: Any?, previous: Throwable?): Throwable? {
        try {
            onUndelivered.invoke(element)
        } catch (e: Throwable) {
            if (previous != null && previous.cause !== e) {
                previous.addSuppressed(e)
                return previous
            }
            return RuntimeException("Exception in undelivered element handler for $element", e)
        }
        return previous
    }
}
