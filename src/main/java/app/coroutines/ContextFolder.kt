/*
 * Supplies the step functions for folding contexts. The shared companion instances are passed to
 * fold, and the accumulator, typed Any?, is cast according to the mode.
 */
package app.coroutines

import app.function.BinaryAction
import kotlin.jvm.internal.Lambda

// Mode 0 joins the elements into a string, any other mode adds an element to a context
class ContextFolder(arity: Int, val mode: Int) : Lambda<Any?>(arity), BinaryAction<Any?, SnapshotCreator, Any?> {

    override fun invoke(acc: Any?, element: SnapshotCreator): Any? {
        when (mode) {
            0 -> {
                val text = acc as String
                return if (text.length == 0) element.toString() else "$text, $element"
            }
            else -> {
                val context = acc as ProfileInfo
                // Dropping any element with the same key first makes the new element replace it,
                // so each key appears at most once.
                val left = context.minusKey(element.key)
                // If nothing else is left, the result is the element alone rather than a chain.
                return if (left === EmptyContext) {
                    element
                } else {
                    // the interceptor element is always kept last
                    val removed = left.get<InterceptorElement>(InterceptorKey)
                    if (removed == null) CombinedContext(left, element)
                    else {
                        val withoutMoved = left.minusKey(InterceptorKey)
                        // For example, if the left side held only the interceptor, the result is
                        // CombinedContext(element, interceptor).
                        if (withoutMoved === EmptyContext) CombinedContext(element, removed)
                        else CombinedContext(CombinedContext(withoutMoved, element), removed)
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val toStringFolder = ContextFolder(2, 0)

        @JvmField
        val plusFolder = ContextFolder(2, 1)
    }
}
