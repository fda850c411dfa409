// Stand-in for a Compose ui internal that R8 merged into the app's code (the tree set behind a
// depth-sorted node set); called members only. No job of the app reaches it.
package nodes

import java.util.TreeSet

/**
 * Layout nodes in [comparator]'s order.
 */
class NodeTreeSet(comparator: NodeComparator) : TreeSet<LayoutNode>(comparator)
