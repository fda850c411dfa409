package app.ipc

/**
 * A list that can't change after it is made.
 */
abstract class FrozenList<E> : AbstractList<E>(), FrozenCollection<E> {
    override fun isPartial(): Boolean = false
}
