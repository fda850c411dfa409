// Stand-in for a Compose runtime-saveable internal copied into the app (a registered
// provider); called members only. No job of the app reaches it.
package callbacks

import R.SavedStateRegistry

/**
 * The provider registered in registry under key; [unregister] takes it out again.
 */
class RegistryEntry(val registry: SavedStateRegistry, val key: String, val valueProvider: () -> Any?) {
    fun unregister() {
        val providers = registry.pendingValues.remove(key)
        if (providers != null) {
            providers.remove(valueProvider)
            if (providers.isNotEmpty()) registry.pendingValues[key] = providers
        }
    }
}
