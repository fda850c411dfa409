/*
 * Keeps restored values and registered providers per key, and merges both into one map when state
 * is collected. Each key holds a list so that several providers under one key can save. Those
 * values are later handed back one at a time in registration order. Providers run only inside
 * collectValues, so their values reflect state at collection time, not at registration.
 */
package R

import androidx.compose.ui.platform.j_2
import callbacks.RegistryEntry

/**
 * Registry of restored values and of the providers registered for each key.
 *
 * @param restoredValues map of the restored values for the registry or null if nothing was
 * restored.
 */
class SavedStateRegistry(
    restoredValues: LinkedHashMap<String, List<Any?>>?
) : SaveableStateRegistry {
    /**
     * canBeSaved casts this function's result to Boolean, so it must return a Boolean for every
     * value passed in.
     */
    val isValid: (Any) -> Any? = j_2.x
    val values = if (restoredValues == null) {
        mutableMapOf<String, List<Any?>>()
    } else {
        // The caller's map is copied, so removals made by restoreValue leave it untouched.
        restoredValues.toMutableMap()
    }
    val pendingValues = mutableMapOf<String, MutableList<() -> Any?>>()

    override fun canBeSaved(value: Any): Boolean = isValid(value) as Boolean

    /**
     * Returns the information about currently set inputs and providers.
     */
    override fun collectValues(): Map<String, Any?> {
        val map = values.toMutableMap()
        pendingValues.forEach { (key, providers) ->
            if (providers.size == 1) {
                providers.first().invoke()?.let { value ->
                    check(canBeSaved(value))
                    map[key] = listOf(value)
                }
            } else {
                // With several providers, nulls stay in the list so that each position still lines
                // up with the registration order.
                map[key] = providers.map {
                    it().also { value ->
                        if (value != null) {
                            check(canBeSaved(value))
                        }
                    }
                }
            }
        }
        return map
    }

    /**
     * Example: values["k"] = [a, b, c] returns a and leaves [b, c]. A one-element list returns its
     * item and drops the key. An empty list returns null and also drops the key.
     */
    override fun restoreValue(key: String): Any? = values.remove(key)?.let { list ->
        if (list.isNotEmpty()) {
            if (list.size > 1) {
                values[key] = list.subList(1, list.size)
            }
            list[0]
        } else {
            null
        }
    }

    override fun registerProvider(key: String, valueProvider: () -> Any?): RegistryEntry {
        require(!key.isBlank()) { "Registered key is empty or blank" }
        pendingValues.getOrPut(key) {
            mutableListOf()
        } += valueProvider
        return RegistryEntry(this, key, valueProvider)
    }
}
