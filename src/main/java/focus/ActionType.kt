// Stand-in for a Compose ui internal (focus) that R8 merged into the app's code; called members only.
// No job of the app reaches it.
package focus

import k0.x_2

/**
 * The root of a focus tree; [focusNode] is its node.
 */
class ActionType {
    val focusNode = x_2()
}
