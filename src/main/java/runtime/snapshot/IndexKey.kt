// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a joined group
// key); called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * A group key joined with its object key, so equal keys with different objects differ.
 */
data class IndexKey(val left: Any?, val right: Any?)
