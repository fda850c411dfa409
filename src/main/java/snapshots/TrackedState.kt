// Stand-in for a Compose runtime internal that R8 merged into the app's code (a snapshot state
// object); called members only. No job of the app reaches it.
package snapshots

/**
 * A state whose reads a derived value records as its dependencies.
 */
interface TrackedState
