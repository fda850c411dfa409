// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.view

/** The saved payment methods screen; it keeps the last add result it was given. */
class PaymentMethodsActivity {
    var lastAddResult: AddPaymentMethodActivityStarter.Result? = null

    fun `onAddPaymentMethodResult$payments_core_release`(result: AddPaymentMethodActivityStarter.Result) {
        lastAddResult = result
    }
}
