// Stand-in for the Stripe Android SDK (payment service, not rebuilt).
package com.stripe.android.model

/**
 * What a setup intent is confirmed with: its client secret and the method to save.
 */
class ConfirmSetupIntentParams(val clientSecret: String, val paymentMethodCreateParams: PaymentMethodCreateParams) {
    companion object {
        @JvmStatic
        fun create(paymentMethodCreateParams: PaymentMethodCreateParams, clientSecret: String) =
            ConfirmSetupIntentParams(clientSecret, paymentMethodCreateParams)
    }
}
