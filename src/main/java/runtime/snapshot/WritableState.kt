// Stand-in for a Compose runtime internal that R8 merged into the app's code (a mutable state);
// called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * A state whose value can be replaced.
 */
interface WritableState : ReadableState<Any?> {
    override var value: Any?
}
