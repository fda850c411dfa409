/*
 * Computes a value on first read and caches it, using double-checked locking on a volatile field
 * so concurrent readers get one result. Until the initializer has run, cachedValue holds the
 * UninitializedValue sentinel.
 */
package app.functional

import functions.Action
import java.io.Serializable

internal class SynchronizedLazyImpl<out D>(
    initializer: Action
) : LazyValue<D>, Serializable {
    var initializer: Action? = initializer

    @Volatile
    var cachedValue: Any? = UninitializedValue.INSTANCE

    /**
     * The lock is the instance itself, so any other code that synchronizes on this object waits on
     * the same monitor as initialization.
     */
    val lock = this

    override val value: D
        get() {
            val value = cachedValue
            if (value !== UninitializedValue.INSTANCE) {
                @Suppress("UNCHECKED_CAST")
                return value as D
            }

            // Checked again under the lock so the initializer runs only once.
            return synchronized(lock) {
                val value1 = cachedValue
                if (value1 !== UninitializedValue.INSTANCE) {
                    @Suppress("UNCHECKED_CAST") (value1 as D)
                } else {
                    val answer = initializer!!()
                    cachedValue = answer
                    // The initializer is dropped only after it runs without error. If it throws,
                    // cachedValue stays unset and the next read runs it again.
                    initializer = null
                    @Suppress("UNCHECKED_CAST") (answer as D)
                }
            }
        }

    override fun toString(): String =
        if (cachedValue !== UninitializedValue.INSTANCE) value.toString() else "Lazy value not initialized yet."
}
