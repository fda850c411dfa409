// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a layout node);
// called members only. No job of the app reaches it.
package app.layout

/**
 * A node of the layout tree and the placement order of its children.
 */
open class LayoutElement {
    var nextChildOrder: Int = 0
    var previousOrder: Int = Int.MAX_VALUE
    var order: Int = Int.MAX_VALUE
    val usage: Usage = Usage()
    val innerWrapper: Inner = Inner()
    private val childList = Children()
    var orderChanged: Boolean = false
    var needsLayout: Boolean = false
    var placed: Boolean = true

    fun children(): Children = childList

    fun markOrderChanged() {
        orderChanged = true
    }

    fun invalidateLayout() {
        needsLayout = true
    }

    fun markUnplaced() {
        placed = false
    }

    /** Whether the node was used in this layout pass and in the previous one. */
    class Usage {
        var current: Boolean = false
        var previous: Boolean = false
    }

    /** The children: the first [size] entries of [content]. */
    class Children {
        var content: Array<Any?> = arrayOfNulls(16)
        var size: Int = 0
    }

    /** The innermost measuring wrapper: its result places the children. */
    class Inner {
        fun measureResult(): Result = Result()
    }

    /** A measure result. */
    class Result {
        fun placeChildren() {}
    }
}
