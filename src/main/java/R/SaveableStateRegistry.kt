// Stand-in for a Compose runtime-saveable internal copied into the app (the saveable state
// registry, by the names the copy uses); called members only. No job of the app reaches it.
package R

import callbacks.RegistryEntry

/**
 * Restores saved values by key and collects the values to save from the registered providers.
 */
interface SaveableStateRegistry {
    /** Whether value can be saved. */
    fun canBeSaved(value: Any): Boolean

    /** The values to save, by key. */
    fun collectValues(): Map<String, Any?>

    /** The next value restored for key, or null. */
    fun restoreValue(key: String): Any?

    /** Registers a provider of the value to save under key. */
    fun registerProvider(key: String, valueProvider: () -> Any?): RegistryEntry
}
