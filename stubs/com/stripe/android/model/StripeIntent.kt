// Stand-in for the Stripe Android SDK (payment service, not rebuilt): a payment or setup intent.
package com.stripe.android.model

/**
 * A payment or setup intent, known by its client secret ("<id>_secret_<part>").
 */
abstract class StripeIntent(val clientSecret: String, val status: Status) {
    val id: String get() = clientSecret.substringBefore("_secret_")

    enum class Status { RequiresPaymentMethod, Succeeded }
}
