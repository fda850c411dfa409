// Stand-in for a Compose runtime internal that R8 merged into the app's code (a group of the slot
// table, as its iterator hands it out); called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * The group at [index], met by [iterator].
 */
class Stop(val iterator: SlotTableIterator, val index: Int)
