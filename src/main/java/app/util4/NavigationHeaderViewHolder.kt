package app.util4

/**
 * A signing certificate read from a package's signature.
 */
class NavigationHeaderViewHolder(private val signature: ByteArray) : Billing() {
    override fun bytes(): ByteArray = signature
}
