// Stand-in for a Compose runtime internal that R8 merged into the app's code (the slot table);
// called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * A composition's groups, ScopeHolder.GROUP_FIELDS ints each (the fourth is the group's size in
 * groups); [version] changes on every write and [writer] is set while one is open.
 */
class SlotTable {
    var groups = IntArray(0)
    var version = 0
    var writer = false
}
