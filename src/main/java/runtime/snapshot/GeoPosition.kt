// Stand-in for a Compose runtime internal that R8 merged into the app's code (a mutation policy);
// called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * Decides whether a state's new value counts as the same as its old one.
 */
interface GeoPosition {
    fun equivalent(a: Any?, b: Any?): Boolean
}
