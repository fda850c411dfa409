/*
 * Exposes the keys of a HashMapStore as a set. Size and membership checks go to the store, and
 * iteration goes through HashMapKeyIterator starting from root. EMPTY wraps the empty store with
 * EmptyMap in both marker slots.
 */
package collections

import maps.HashMapStore
import markers.EmptyMap
import util.collections.MapEntrySet
import w8.e_2

public class HashMapKeySet(
    val root: Any?,
    val value: Any?,
    val hashMap: HashMapStore
) : e_2<Any?>(), MapEntrySet {

    public override fun b(): Int = hashMap.size

    public companion object {
        public val EMPTY: HashMapKeySet = HashMapKeySet(EmptyMap, EmptyMap, HashMapStore.empty)
    }

    public override operator fun contains(element: Any?): Boolean = hashMap.containsKey(element)

    public override fun iterator(): MutableIterator<Any?> = HashMapKeyIterator(root, hashMap)
}
