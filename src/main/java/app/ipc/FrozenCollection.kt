package app.ipc

/**
 * A collection that can't change after it is made.
 */
interface FrozenCollection<E> : Collection<E> {
    /** Whether this is a view over part of a larger collection. */
    fun isPartial(): Boolean

    companion object {
        /** The array toArray fills, sized to fit. */
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)
    }
}
