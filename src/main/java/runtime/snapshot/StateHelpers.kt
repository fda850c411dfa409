/*
 * Top-level helpers for creating and remembering policy-based mutable states and for running a
 * block with an extra observer pair.
 */
package runtime.snapshot

import app.clicks.DeferredAction
import runtime.collections.SmallSnapshotList
import runtime.collections.SnapshotList

val defaultDebugMeta = io.sentry.internal.debugmeta.c_2(6)


/**
 * Creates a [PolicyMutableState] holding [value] that uses [policy].
 */
fun createState(value: Any?, policy: GeoPosition): PolicyMutableState = PolicyMutableState(value, policy)

/**
 * Executes [block] with [oldSnapshot] and [newSnapshot] added to the registered observer pairs,
 * restoring the previous observers afterwards.
 */
fun runInSnapshot(oldSnapshot: StateCallback, newSnapshot: StateCallback, block: DeferredAction) {
    val previous = defaultDebugMeta.r() as SnapshotList?
    try {
        val current = defaultDebugMeta.r() as SnapshotList?
        defaultDebugMeta.J((current ?: SmallSnapshotList.EMPTY).adding(oldSnapshot to newSnapshot))
        block()
    } finally {
        // The list read before the block is passed back in finally, so the added pair is dropped
        // even if block throws and nested calls unwind in order.
        defaultDebugMeta.J(previous)
    }
}

/**
 * Remembers a state at this call position with MessageCreator.DEFAULT as policy, creating it once
 * and assigning value on every call. Its startGroup and endGroup calls must stay balanced.
 */
fun rememberState(value: Any?, composer: ComposerApi): WritableState {
    val core = composer as ComposerCore
    core.startGroup(-1519447800)
    core.startGroup(-3687241)
    var remembered = core.nextRememberedValue()
    if (remembered === Slots.EMPTY) {
        remembered = createState(value, MessageCreator.DEFAULT)
        core.updateValue(remembered)
    }
    core.endGroup(false)
    val state = remembered as WritableState
    (state as PolicyMutableState).assignValue(value)
    core.endGroup(false)
    return state
}
