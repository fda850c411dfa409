// Stand-in for a Compose ui internal that R8 merged into the app's code (a node of the pointer
// input hit tree); called members only. No job of the app reaches it.
package pointer

import app.core2.TaggedHolder
import collections.ObjectVector
import nodes.LayoutNode

/**
 * The hit-tree node of [modifierNode]: the ids of the pointers it tracks and its child nodes.
 */
class PointerNode(val modifierNode: LayoutNode) {
    val pointerIds: ObjectVector = ObjectVector()
    val children: TaggedHolder = TaggedHolder(14)

    fun removePointerId(id: Long) {
        children.removePointerId(id)
    }

    fun removeDetachedNodes() {
        children.removeDetachedNodes()
    }

    /** Cancels the input of every node below this one and forgets its pointers. */
    fun dispatchCancel() {
        val vector = children.value as ObjectVector
        for (i in 0 until vector.size) {
            (vector.content[i] as PointerNode).dispatchCancel()
        }
        pointerIds.size = 0
    }
}
