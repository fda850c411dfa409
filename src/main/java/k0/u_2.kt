// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a node's coordinates
// in the layout tree); called members only. No job of the app reaches it.
package k0

import Y.b_2

/**
 * One node of the layout tree: its size [q] and position in its parent [A1] (both two ints packed
 * in a Long), its parent [X_3], its optional drawing layer [G1], and whether it clips to its size
 * [Y_3].
 */
open class u_2 : j0.l_2 {
    @JvmField var q: Long = 0L
    @JvmField var A1: Long = 0L
    @JvmField var X_3: u_2? = null
    @JvmField var G1: Layer? = null
    @JvmField var Y_3: Boolean = false
    @JvmField var D1: b_2? = null
    @JvmField var attached: Boolean = true

    /** Whether the node is attached to the layout tree. */
    fun h0(): Boolean = attached

    /** The nearest node that is an ancestor of both this node and other (or one of them). */
    fun O(other: u_2): u_2 {
        val mine = HashSet<u_2>()
        var node: u_2? = this
        while (node != null) {
            mine.add(node)
            node = node.X_3
        }
        var theirs: u_2? = other
        while (theirs != null && theirs !in mine) theirs = theirs.X_3
        return theirs ?: this
    }

    /**
     * Maps bounds, given in ancestor's space, down into this node's space, clipping each level to
     * its size when clip is set.
     */
    fun H(ancestor: u_2, bounds: b_2, clip: Boolean) {
        if (ancestor === this) return
        X_3?.H(ancestor, bounds, clip)
        val x = (A1 shr 32).toInt().toFloat()
        val y = (A1 and 0xffffffffL).toInt().toFloat()
        bounds.a -= x
        bounds.c -= x
        bounds.b -= y
        bounds.d -= y
        G1?.h(bounds, true)
        if (clip && Y_3) bounds.a((q shr 32).toInt(), (q and 0xffffffffL).toInt())
    }

    /** A drawing layer that may move or clip what its node draws. */
    interface Layer {
        /** Maps bounds through the layer (inverse when inverse is set). */
        fun h(bounds: b_2, inverse: Boolean)
    }
}
