package app.support

/**
 * Supplies a value when asked.
 */
interface ResultSupplier {
    fun get(): Any?
}
