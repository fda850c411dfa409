// Stand-in for a Compose runtime internal that R8 merged into the app's code (a mutable vector);
// called members only. No job of the app reaches it.
package collections

/**
 * A growable array: the first [size] entries of [content] are the items.
 */
class ObjectVector {
    var content: Array<out Any?> = arrayOfNulls<Any?>(16)
    var size: Int = 0

    /** Removes the item at index, shifting the later ones down; returns it. */
    fun removeAt(index: Int): Any? {
        @Suppress("UNCHECKED_CAST")
        val items = content as Array<Any?>
        val removed = items[index]
        System.arraycopy(items, index + 1, items, index, size - index - 1)
        size--
        items[size] = null
        return removed
    }

    /** Removes every item that predicate matches, keeping the others in order. */
    fun removeMatching(predicate: (Any?) -> Boolean) {
        @Suppress("UNCHECKED_CAST")
        val items = content as Array<Any?>
        var kept = 0
        for (i in 0 until size) {
            if (!predicate(items[i])) {
                items[kept++] = items[i]
            }
        }
        for (i in kept until size) {
            items[i] = null
        }
        size = kept
    }
}
