// Stand-in for a Compose ui internal that R8 merged into the app's code (the order of a
// depth-sorted node set); called members only. No job of the app reaches it.
package nodes

/**
 * Orders layout nodes by depth, then by identity; [kind] is R8's tag of the merged class.
 */
class NodeComparator(val kind: Int) : Comparator<LayoutNode> {
    override fun compare(a: LayoutNode, b: LayoutNode): Int {
        val byDepth = a.depth.compareTo(b.depth)
        return if (byDepth != 0) byDepth else System.identityHashCode(a).compareTo(System.identityHashCode(b))
    }
}
