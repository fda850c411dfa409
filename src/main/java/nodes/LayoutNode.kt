// Stand-in for a Compose ui internal that R8 merged into the app's code (a node of the layout
// tree); called members only. No job of the app reaches it.
package nodes

/**
 * A layout node at [depth] in its tree (the root is 0), attached while it has an [owner].
 */
class LayoutNode {
    var owner: Any? = null
    var depth: Int = 0

    fun isAttached(): Boolean = owner != null

    /** The nodes under this one, in order. */
    val childNodes = ArrayList<LayoutNode>()

    fun children(): List<LayoutNode> = childNodes
}
