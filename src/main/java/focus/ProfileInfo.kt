// Stand-in for a Compose ui internal (focus) that R8 merged into the app's code; called members only.
// No job of the app reaches it.
package focus

/**
 * A handle that asks a focus node for focus; [DEFAULT] stands for no particular node.
 */
open class ProfileInfo {
    /** Asks the node behind this handle for focus; the default handle has none. */
    open fun requestFocus() {}

    companion object {
        @JvmField val DEFAULT = ProfileInfo()
    }
}
