// Stand-in for a Compose runtime internal that R8 merged into the app's code (a state observer);
// called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * Told of a state (a derived state's calculation starting or ending).
 */
typealias StateCallback = (Any?) -> Any?
