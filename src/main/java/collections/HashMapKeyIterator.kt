// Stand-in for a kotlinx.collections.immutable internal copied into the app (the keys of an
// ordered persistent map, from its first key); called members only. No job of the app reaches it.
package collections

import maps.HashMapStore

/**
 * Goes over the keys of hashMap; root is the first key (EmptyMap when there is none). The map is
 * never changed, so remove is not supported.
 */
class HashMapKeyIterator(val root: Any?, val hashMap: HashMapStore) : MutableIterator<Any?> {
    private val keys = hashMap.entries.keys.iterator()

    override fun hasNext(): Boolean = keys.hasNext()

    override fun next(): Any? = keys.next()

    override fun remove() = throw UnsupportedOperationException()
}
