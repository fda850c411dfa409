/*
 * Holds two or more elements as a left-leaning chain in which each node keeps one element and the
 * rest of the context on its left, and the innermost left is a plain element. Lookups walk from
 * the newest element leftward, and fold visits the elements oldest first. minusKey rebuilds only
 * the part of the chain above the removed element.
 */
package app.coroutines

import app.function.BinaryAction
import app.util3.plusContexts
import java.io.Serializable

class CombinedContext(
    private val left: ProfileInfo,
    private val element: SnapshotCreator
) : ProfileInfo, Serializable {

    /**
     * Walks the chain iteratively from the outermost node, so the newest element with a matching
     * key is returned first.
     */
    override fun <E : SnapshotCreator> get(key: MenuItemClickListener): E? {
        var cur = this
        while (true) {
            cur.element.get<E>(key)?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: BinaryAction<R, SnapshotCreator, R>): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: MenuItemClickListener): ProfileInfo {
        element.get<SnapshotCreator>(key)?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returning this when nothing was removed keeps identity, so callers can compare with
            // === to detect no change.
            newLeft === left -> this
            // A two-element chain that loses its left element collapses to the single remaining
            // element rather than a chain.
            newLeft === EmptyContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun plus(context: ProfileInfo): ProfileInfo = plusContexts(context)

    // Two contexts are equal when they hold the same number of elements
    // and each element of this context is present in the other one.
    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is CombinedContext &&
                other.size() == size() &&
                other.containsAll(this)
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the innermost node already holds two elements, its element and its
        // plain left; for example, CombinedContext(CombinedContext(a, b), c) gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (this.get<SnapshotCreator>(cur.element.key) != cur.element) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The innermost left must be a single element, because the cast fails otherwise.
                return this.get<SnapshotCreator>((next as SnapshotCreator).key) == next
            }
        }
    }

    /**
     * Recursively sums every element's hash, so the result ignores order, which matches equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * Folding with toStringFolder joins the elements oldest first, giving text such as [a, b].
     */
    override fun toString(): String =
        "[" + (fold<Any?>("", ContextFolder.toStringFolder) as String) + "]"
}
