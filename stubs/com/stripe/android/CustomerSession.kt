// Stand-in for the Stripe Android SDK's CustomerSession (payment service, not rebuilt). Only the
// member the app's result dispatcher calls is here.
package com.stripe.android

/**
 * The Stripe customer session; the app only asks it for the configured publishable key.
 */
class CustomerSession {
    companion object {
        fun a(configuration: PaymentConfiguration): String = configuration.publishableKey
    }
}
