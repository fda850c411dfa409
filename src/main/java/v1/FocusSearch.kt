// Stand-in for a Compose ui internal (focus search) that R8 merged into the app's code; called
// members only. No job of the app reaches it.
package v1

import k0.x_2

/**
 * The child of this focus node that holds focus; none without a Compose focus tree.
 */
fun x_2.findActiveChild(): x_2? = null
