package R

/**
 * Provider that always yields null.
 */
object NullValueProvider : () -> Any? {
    /**
     * As the only provider for a key, its null makes collectValues write nothing.
     */
    override fun invoke(): Any? = null
}
