package app.util4

/**
 * The signing certificates a trusted package may carry, the first set first. The Play services
 * certificates are not shipped with this build, so none is known and no package is trusted.
 */
object TrustedSignatures {
    @JvmField
    val known: Array<Billing> = arrayOf()
}
