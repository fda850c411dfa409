// Stand-in for a Compose runtime internal that R8 merged into the app's code (the recomposer); called members
// only. No job of the app reaches it.
package runtime


import java.util.concurrent.atomic.AtomicReference

/**
 * Runs recompositions: its state and close cause are changed under [stateLock].
 */
open class CompositionRunner {
    val stateLock: Any = Any()
    var closeCause: Throwable? = null
    val state: AtomicReference<RunnerState> = AtomicReference(RunnerState.Inactive)
}
