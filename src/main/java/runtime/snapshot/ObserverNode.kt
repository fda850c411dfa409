// Stand-in for a Compose runtime internal that R8 merged into the app's code (a composition); called members
// only. No job of the app reaches it.
package runtime.snapshot


/**
 * A composition that observes what its scopes read.
 */
interface ObserverNode
