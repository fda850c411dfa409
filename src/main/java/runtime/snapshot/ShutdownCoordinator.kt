// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the recomposer
// as its frame clock sees it); called members only. No job of the app reaches it.
package runtime.snapshot

import kotlinx.coroutines.CancellableContinuation

/**
 * Guards its state with [lock]; holds the awaiter of the next frame, if any, and the cause it was
 * closed with.
 */
class ShutdownCoordinator {
    val lock: Any = Any()
    val state: StateBox = StateBox(ChannelState.Inactive)
    var closeCause: Throwable? = null
    private var awaiter: CancellableContinuation<Unit>? = null

    /** Takes the awaiter of the next frame, leaving none. */
    fun pendingAwaiter(): CancellableContinuation<Unit>? {
        val pending = awaiter
        awaiter = null
        return pending
    }

    /** The current state. */
    class StateBox(var value: ChannelState)
}
