// Stand-in for a Compose ui internal (focus) that R8 merged into the app's code; called members only.
// No job of the app reaches it.
package focus

/**
 * The focus properties a search fills in from the focused node (none are kept here).
 */
class SnapshotCreator
