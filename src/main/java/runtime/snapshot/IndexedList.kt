// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the groups
// pending a move); called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * The groups of a parent, in order.
 */
class IndexedList(val items: List<IndexedValue>)
