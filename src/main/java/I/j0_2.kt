// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the recomposer states); called
// members only. No job of the app reaches it.
package I


/**
 * A recomposer's state, in order of liveness.
 */
enum class j0_2 { ShutDown, ShuttingDown, Inactive, InactivePendingWork, Idle, PendingWork }
