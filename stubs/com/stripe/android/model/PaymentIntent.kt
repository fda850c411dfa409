// Stand-in for the Stripe Android SDK (payment service, not rebuilt).
package com.stripe.android.model

class PaymentIntent(clientSecret: String, status: Status) : StripeIntent(clientSecret, status)
