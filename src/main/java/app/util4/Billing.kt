package app.util4

/**
 * A signing certificate, known by its bytes; two certificates are equal when their bytes are.
 */
abstract class Billing {
    /** The certificate's bytes. */
    abstract fun bytes(): ByteArray

    override fun equals(other: Any?): Boolean = other is Billing && bytes().contentEquals(other.bytes())

    override fun hashCode(): Int = bytes().contentHashCode()
}
