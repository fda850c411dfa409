// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the recomposer's
// states); called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * A recomposer's state, in order of liveness: anything at or below ShuttingDown is closing.
 */
enum class ChannelState { ShutDown, ShuttingDown, Inactive, InactivePendingWork, Idle, PendingWork }
