package providers

import androidx.compose.runtime.saveable.SaveableStateRegistry
import runtime.MutableValue

/**
 * What a saveable state registry saves for one entry: the holder's value, turned by saver (a
 * one-argument function) into its saved form when there is one. kind is the caller's variant.
 */
class ValueProvider(val holder: MutableValue, val saver: Any?, val registry: SaveableStateRegistry, val kind: Int) :
    () -> Any? {
    override fun invoke(): Any? {
        val value = holder.value
        return (saver as ((Any?) -> Any?)?)?.invoke(value) ?: value
    }
}
