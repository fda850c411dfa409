// Stand-in for a Compose runtime internal that R8 merged into the app's code (the recomposer states); called members
// only. No job of the app reaches it.
package runtime


/**
 * A recomposer's state, in order of liveness.
 */
enum class RunnerState { ShutDown, ShuttingDown, Inactive, InactivePendingWork, Idle, PendingWork }
