// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.payments

/** The raw result a payment authentication screen returns. */
class PaymentFlowResult {
    class Unvalidated(val clientSecret: String? = null)
}
