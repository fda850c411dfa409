/*
 * Buffers remember and forget events for a batch, cancelling pairs that undo each other.
 * dispatchChanges then sends forget callbacks before remember callbacks, and dispatchAbandoned
 * calls onAbandoned on whatever is left in abandoning.
 */
package runtime.snapshot

import androidx.compose.runtime.RememberObserver as Kind2
import java.util.ArrayList
import java.util.HashSet

/**
 * Collects remembered, forgotten and abandoned [Kind2] instances and dispatches their callbacks.
 */
class RememberEventDispatcher(
    abandoning: HashSet<Kind2>
) {
    val abandoning: MutableSet<Kind2> = abandoning
    val remembering = ArrayList<Kind2>()
    val forgetting = ArrayList<Kind2>()
    val sideEffects = ArrayList<Any>()

    /**
     * Records that the [instance] has been remembered by the composition.
     */
    fun remember(instance: Kind2) {
        // A remember that follows a pending forget of the same instance cancels it, so neither
        // callback fires and the instance is no longer abandoned.
        val index = forgetting.lastIndexOf(instance)
        if (index >= 0) {
            forgetting.removeAt(index)
            abandoning.remove(instance)
        } else {
            remembering.add(instance)
        }
    }

    /**
     * Records that the [instance] has been forgotten by the composition.
     */
    fun forget(instance: Kind2) {
        val index = remembering.lastIndexOf(instance)
        if (index >= 0) {
            remembering.removeAt(index)
            abandoning.remove(instance)
        } else {
            forgetting.add(instance)
        }
    }

    fun dispatchAbandoned() {
        if (abandoning.isNotEmpty()) {
            val iterator = abandoning.iterator()
            while (iterator.hasNext()) {
                val instance = iterator.next()
                // Each instance is removed before its callback, so the set ends empty and each
                // instance is called once.
                iterator.remove()
                instance.onAbandoned()
            }
        }
    }

    fun dispatchChanges() {
        if (forgetting.isNotEmpty()) {
            // Forget callbacks run in reverse order of recording, and instances still in
            // abandoning are skipped.
            for (i in forgetting.size - 1 downTo 0) {
                val instance = forgetting[i]
                if (instance !in abandoning) {
                    instance.onForgotten()
                }
            }
        }

        if (remembering.isNotEmpty()) {
            for (i in 0 until remembering.size) {
                val instance = remembering[i]
                // The instance is removed from abandoning first, so a later dispatchAbandoned does
                // not call onAbandoned on it.
                abandoning.remove(instance)
                instance.onRemembered()
            }
        }
    }
}
