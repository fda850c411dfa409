// Stand-in for a Compose ui internal that R8 merged into the app's code (a focus state); called members
// only. No job of the app reaches it.
package focus


/**
 * Whether a node has focus.
 */
interface FocusStatus {
    fun isFocused(): Boolean
}
