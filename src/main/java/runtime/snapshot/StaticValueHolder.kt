package runtime.snapshot

/**
 * A simple implementation of [ReadableValue] that always returns the given value.
 */
class StaticValueHolder<T>(override val value: T) : ReadableState<T> {
    /**
     * Equality depends on the value alone. A null value hashes to 0.
     */
    override fun equals(other: Any?): Boolean =
        other is StaticValueHolder<*> && value == other.value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "StaticValueHolder(value=$value)"
}
