// Stand-in for a Compose animation internal that R8 merged into the app's code (a running animation); called members
// only. No job of the app reaches it.
package animation


import runtime.SnapshotValue

/**
 * A running animation: its current value, whether it runs, and what stops it.
 */
open class AnimationFrame(initial: Any?, val onCancel: () -> Unit) {
    val value: SnapshotValue = SnapshotValue(initial)
    val running: SnapshotValue = SnapshotValue(true)
}
