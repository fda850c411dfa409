// Stand-in for a Compose ui internal that R8 merged into the app's code (the initializer of a
// depth-sorted set's map of node depths); called members only. No job of the app reaches it.
package nodes

/**
 * Makes an empty map from layout nodes to their depths.
 */
class NodeMapInitializer : () -> MutableMap<LayoutNode, Int> {
    override fun invoke(): MutableMap<LayoutNode, Int> = HashMap()

    companion object {
        val instance = NodeMapInitializer()
    }
}
