package app.ipc

/**
 * A frozen list of the first [length] items of [items].
 */
class ArrayFrozenList(private val length: Int, private val items: Array<out Any?>) : FrozenList<Any?>() {
    override val size: Int
        get() = length

    override fun get(index: Int): Any? {
        if (index < 0 || index >= length) throw IndexOutOfBoundsException("index $index, size $length")
        return items[index]
    }

    companion object {
        @JvmField
        val EMPTY = ArrayFrozenList(0, FrozenCollection.EMPTY_ARRAY)
    }
}
