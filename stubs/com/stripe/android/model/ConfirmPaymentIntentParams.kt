// Stand-in for the Stripe Android SDK (payment service, not rebuilt).
package com.stripe.android.model

/**
 * What a payment intent is confirmed with: its client secret and, for a new method, the method.
 */
class ConfirmPaymentIntentParams(val clientSecret: String, val paymentMethodCreateParams: PaymentMethodCreateParams?) {
    companion object {
        @JvmStatic
        fun create(clientSecret: String) = ConfirmPaymentIntentParams(clientSecret, null)

        @JvmStatic
        fun createWithPaymentMethodCreateParams(paymentMethodCreateParams: PaymentMethodCreateParams, clientSecret: String) =
            ConfirmPaymentIntentParams(clientSecret, paymentMethodCreateParams)
    }
}
