// Stand-in for the Stripe Android SDK (com.stripe.android), a payment service that is not rebuilt.
// Only what the app calls is here.
package com.stripe.android

import android.content.Context

/**
 * The publishable key the app set up Stripe with, kept for the rest of the process.
 */
class PaymentConfiguration(val publishableKey: String, val stripeAccountId: String? = null) {
    companion object {
        private var instance: PaymentConfiguration? = null

        @JvmStatic
        fun init(context: Context, publishableKey: String, stripeAccountId: String? = null) {
            instance = PaymentConfiguration(publishableKey, stripeAccountId)
        }

        @JvmStatic
        fun getInstance(context: Context): PaymentConfiguration =
            instance ?: throw IllegalStateException("PaymentConfiguration was not initialized")
    }
}
