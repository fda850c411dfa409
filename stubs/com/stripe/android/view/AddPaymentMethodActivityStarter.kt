// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.view

/** Starts the add-a-payment-method screen; its result is the method added. */
class AddPaymentMethodActivityStarter {
    open class Result
}
