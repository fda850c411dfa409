/*
 * Caches the initializer's result on first read without any locking, so concurrent first reads may
 * each run the initializer. The initializer starts as null and must be assigned before value is
 * first read, or the !! throws.
 */
package app.functional

import functions.Action
import java.io.Serializable

internal class UnsafeLazyImpl<out D>
    : LazyValue<D>, Serializable {
    var initializer: Action? = null
    var cachedValue: Any? = UninitializedValue.INSTANCE

    override val value: D
        get() {
            if (cachedValue === UninitializedValue.INSTANCE) {
                cachedValue = initializer!!()
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return cachedValue as D
        }

    override fun toString(): String =
        if (cachedValue !== UninitializedValue.INSTANCE) value.toString() else "Lazy value not initialized yet."
}
