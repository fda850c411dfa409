// Stand-in for the Stripe Android SDK (payment service, not rebuilt): a payment confirmation's result.
package com.stripe.android

import com.stripe.android.model.PaymentIntent

/**
 * The payment intent as it stands after its confirmation.
 */
class PaymentIntentResult(val intent: PaymentIntent)
