// Stand-in for a kotlinx.collections.immutable internal copied into the app (a persistent hash
// map); called members only. No job of the app reaches it.
package maps

/**
 * A map that is never changed, over a copy of map; [empty] holds nothing.
 */
class HashMapStore(map: Map<Any?, Any?>) {
    val entries: Map<Any?, Any?> = LinkedHashMap(map)
    val size: Int get() = entries.size

    fun containsKey(key: Any?): Boolean = entries.containsKey(key)

    companion object {
        val empty = HashMapStore(emptyMap())
    }
}
